/*
 * Built at the touch-down point and fed later points through updateEndPoint; getDirection judges
 * only the net move from first to last point, not the path between.
 */
package org.raltalor.collect.android.utilities;

/**
 * A finger's move from where it went down to where it is now, read as a horizontal swipe.
 */
public class GestureDirection {
	public enum UserGesture {
		SWIPE_LEFT, SWIPE_RIGHT, SWIPE_UNKNOWN
	}

	/**
	 * Shortest horizontal move, in pixels, that counts as a swipe.
	 */
	private static final float SWIPE_MIN_DISTANCE = 50;

	private final float startX, startY;
	private float endX, endY;

	public GestureDirection(float x, float y) {
		startX = endX = x;
		startY = endY = y;
	}

	public void updateEndPoint(float x, float y) {
		endX = x;
		endY = y;
	}

	/**
	 * A move shorter than SWIPE_MIN_DISTANCE, or more vertical than horizontal, is SWIPE_UNKNOWN.
	 */
	public UserGesture getDirection() {
		float dx = endX - startX;
		float dy = endY - startY;
		// From (100, 300) to (400, 300) dx is 300 and dy 0, giving SWIPE_RIGHT; a 40 px move, or a
		// 45 degree one where dy equals dx, gives SWIPE_UNKNOWN.
		if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(dy) >= Math.abs(dx)) {
			return UserGesture.SWIPE_UNKNOWN;
		}
		return dx < 0 ? UserGesture.SWIPE_LEFT : UserGesture.SWIPE_RIGHT;
	}
}
