/*
 * Turns a touch sequence into a swipe. A down event starts a GestureDirection at the touch point,
 * each move updates its end point, and the up event returns its direction; every other event
 * returns SWIPE_UNKNOWN.
 */
package org.raltalor.collect.android.utilities;

import android.view.MotionEvent;

public class GestureDetector {
	private GestureDirection mDirectionPoint = null;
	
	public GestureDirection.UserGesture getGesture(MotionEvent motionEvent){
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		
		switch(motionEvent.getAction()){
		case MotionEvent.ACTION_DOWN:
			mDirectionPoint = new GestureDirection(x, y);
			break;
		case MotionEvent.ACTION_UP:
			if(mDirectionPoint != null){
				return mDirectionPoint.getDirection();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mDirectionPoint.updateEndPoint(x, y);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel drops the start point, so an up event without a new down yields
			// SWIPE_UNKNOWN.
			mDirectionPoint = null;
			break;
		}
		
		return GestureDirection.UserGesture.SWIPE_UNKNOWN;
	}
	
	
	
}
