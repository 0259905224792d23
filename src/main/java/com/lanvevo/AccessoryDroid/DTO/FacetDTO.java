/*
 * Serializable search facet holding a property name, its count and a list of buckets; the list
 * starts empty, so getBuckets returns null only if setBuckets stored null.
 */
package com.lanvevo.AccessoryDroid.DTO;

import java.io.Serializable;
import java.util.ArrayList;

public class FacetDTO implements Serializable {

	private static final long serialVersionUID = -6406050242411637189L;
	
	private String property;
	private long count;
	private ArrayList<FacetBucketDTO> buckets = new ArrayList<FacetBucketDTO>();

	public void setProperty(String property) {
		this.property=property;
		
	}

	public String getProperty() {
		return property;
	}

	public void setCount(long count) {
		this.count=count;

	}

	public long getCount() {
		return count;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through getBuckets.
	 */
	public void setBuckets(ArrayList<FacetBucketDTO> buckets) {
		this.buckets=buckets;
	}

	public ArrayList<FacetBucketDTO> getBuckets() {
		return buckets;
	}

}
