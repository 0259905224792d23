/*
 * Holds one user's device id, name, id and points, readable through public fields or accessors.
 */
package com.lanvevo.android.askaquestion.beans;

import com.lanvevo.android.askaquestion.json.Id;
import com.lanvevo.android.askaquestion.service.Gson;

/**
 * A user: the device it signed up on, its name, its id and its points.
 */
public class UserBean extends Gson<UserBean> {
	public String deviceId;
	public String userName;
	public Id id;
	/**
	 * A Double rather than a double, so points can be null until set, unlike a primitive.
	 */
	public Double points;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Id getId() {
		return id;
	}

	public void setId(Id id) {
		this.id = id;
	}

	public Double getPoints() {
		return points;
	}

	public void setPoints(Double points) {
		this.points = points;
	}
}
