/*
 * Compares two values, ordering nulls before all others.
 */
package com.lanvevo.AccessoryDroid.compare;

/**
 * The order the compare classes share: null values first, the rest in their natural order.
 */
class NullsFirst {

	static <T extends Comparable<T>> int compare(T val1, T val2) {
		// compare(null, 5) is -1, and two nulls are equal.
		return (val1== null) ? (val2 == null ? 0 : -1) : (val2 == null ? 1 : val1.compareTo(val2));
	}
}
