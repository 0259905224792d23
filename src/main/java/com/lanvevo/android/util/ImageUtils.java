/*
 * Stateless; the one method scans every supported size once, comparing width/height ratios with
 * w/h.
 */
package com.lanvevo.android.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Image helpers for the camera preview.
 */
public class ImageUtils {

	/**
	 * The supported preview size whose aspect ratio is closest to the surface's, the nearest
	 * in height among those; null when there are no sizes.
	 */
	public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		Camera.Size optimalSize = null;
		double targetRatio = (double) w / h;
		double minRatioDiff = Double.MAX_VALUE;
		int minHeightDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
			int heightDiff = Math.abs(size.height - h);
			// Ties need an exactly equal ratio and a strictly smaller height gap, so the first
			// listed wins a full tie. For an 800x480 surface, 1280x768 and 800x480 both have ratio
			// 5/3, and 800x480 wins with height gap 0.
			if (ratioDiff < minRatioDiff || (ratioDiff == minRatioDiff && heightDiff < minHeightDiff)) {
				optimalSize = size;
				minRatioDiff = ratioDiff;
				minHeightDiff = heightDiff;
			}
		}
		return optimalSize;
	}
}
