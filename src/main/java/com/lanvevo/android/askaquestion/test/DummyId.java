package com.lanvevo.android.askaquestion.test;

/*
 * Dummy device ID used for testing
 */
public class DummyId {
	
	/**
	 * Fixed device id string, shared through static access.
	 */
	final public static String DEVICE_ID="000000000000003";

}
