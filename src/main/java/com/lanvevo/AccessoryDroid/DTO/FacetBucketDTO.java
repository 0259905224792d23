/*
 * Holds one facet bucket's match count and either its range bounds or its value; all fields
 * default to 0 or null until set.
 */
package com.lanvevo.AccessoryDroid.DTO;

import java.io.Serializable;

/**
 * One bucket of a search facet: a price range (min, max) or a value, with its match count.
 */
public class FacetBucketDTO implements Serializable {

	/**
	 * A fixed id keeps serialized buckets readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	private long count;
	private double min;
	private double max;
	private String value;

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
