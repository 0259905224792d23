/*
 * Carries the search centre and radius from the map screen to SearchLocalDeals.
 */
package com.lanvevo.AccessoryDroid.DTO;

import android.location.Location;

/**
 * Where a local deals search looks: around a location, within a radius.
 */
public class LocalSearchObject {
	private Location location;
	/**
	 * The map screen sets 50 here, the same value it uses as its update distance.
	 */
	private int radius;

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
