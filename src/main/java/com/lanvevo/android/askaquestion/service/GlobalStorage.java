/*
 * Values live only in fields of the one Application instance, so they start again at 0 and 0.0
 * whenever the process does.
 */
package com.lanvevo.android.askaquestion.service;

import android.app.Application;

/**
 * The application object: keeps the signed-in user's id and points for every screen.
 */
public class GlobalStorage extends Application {
	private long userId;
	/**
	 * Boxed, so setPoints(null) makes getPoints return null.
	 */
	private Double points = 0.0;

	/**
	 * Not getUserId: the platform's Context has a getUserId of its own, which returns an int.
	 */
	public long getSignedInUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public Double getPoints() {
		return points;
	}

	public void setPoints(Double points) {
		this.points = points;
	}
}
