/*
 * Checks GestureDetector's swipe classification by feeding it synthetic down, move and up events,
 * and expects only the up event to yield a direction.
 */
package org.raltalor.collect.android.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltalor.collect.android.utilities.GestureDirection.UserGesture;
import org.robolectric.RobolectricTestRunner;

import android.view.MotionEvent;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {

	/**
	 * A fresh detector per swipe keeps state from carrying over; the move event already ends where
	 * the up event does.
	 */
	private static UserGesture swipe(float fromX, float fromY, float toX, float toY) {
		GestureDetector detector = new GestureDetector();
		assertEquals(UserGesture.SWIPE_UNKNOWN, detector.getGesture(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0)));
		assertEquals(UserGesture.SWIPE_UNKNOWN, detector.getGesture(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0)));
		return detector.getGesture(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void swipeRules() {
		// Left and right runs are 200 pixels with 20 of drift; the vertical case moves 60 across
		// but 300 down.
		assertEquals(UserGesture.SWIPE_LEFT, swipe(300, 400, 100, 420));
		assertEquals(UserGesture.SWIPE_RIGHT, swipe(100, 400, 300, 380));
		assertEquals("too short", UserGesture.SWIPE_UNKNOWN, swipe(100, 400, 130, 400));
		assertEquals("vertical", UserGesture.SWIPE_UNKNOWN, swipe(200, 100, 260, 400));
	}
}
