package com.lanvevo.android.askaquestion.service;

import android.app.Application;

/**
 * The application object: keeps the signed-in user's id and points for every screen.
 */
public class GlobalStorage extends Application {
	private long userId;
	private Double points = 0.0;

	public long getUserId_2() {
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
