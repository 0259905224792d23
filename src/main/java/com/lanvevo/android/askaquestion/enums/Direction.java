/*
 * Two fixed values naming the horizontal and vertical directions.
 */
package com.lanvevo.android.askaquestion.enums;

public enum Direction {
	HORIZONTAL,VERTICAL;
}
