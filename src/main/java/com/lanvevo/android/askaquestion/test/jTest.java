/*
 * Empty class whose main method does nothing when run.
 */
package com.lanvevo.android.askaquestion.test;

public class jTest {

	public static void main(String[] args) {
	}
}
