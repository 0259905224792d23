/*
 * Each nextString call refills the instance's one buffer with symbols drawn uniformly by
 * SecureRandom, then copies it into a new String, so earlier results are unaffected.
 */
package com.lanvevo.android.util;

import java.security.SecureRandom;

/**
 * Random codes of letters and digits, of a fixed length.
 */
public class RandomString {
	private static final char[] symbols = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
	private final SecureRandom random = new SecureRandom();
	private final char[] buf;

	public RandomString(int length) {
		buf = new char[length];
	}

	public String nextString() {
		for (int idx = 0; idx < buf.length; ++idx) {
			buf[idx] = symbols[random.nextInt(symbols.length)];
		}
		return new String(buf);
	}
}
