package com.google.ads;

/**
 * Stand-in for the AdMob SDK's AdSize (an ad service, not rebuilt): the banner's height in dp.
 */
public class AdSize {
	/**
	 * Holds no width, unlike AdMob's.
	 */
	public static final AdSize BANNER = new AdSize(50);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
