/*
 * Keeps a count of searches for one day in shared preferences and tells callers whether another
 * search is allowed. The limit is 150, or 1000 when the paid_version boolean resource is true. The
 * stored count is tied to the day of the month taken when the bean was created.
 */
package com.lanvevo.AccessoryDroid.Beans;

import lanvevo.com.BaseCode.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Date;

public class RegistrationBean {

	String PREFS_NAME = "RegistrationBean";

	/**
	 * Set once at construction, so a long-lived bean keeps comparing against the day it was built.
	 */
	Date d = new Date();

	int evalMax = 150;
	int paidMax = 1000;

	Context activity;
	Resources _res;

	public RegistrationBean(Context activity, Resources _res) {
		super();

		this.activity = activity;
		this._res = _res;

	}

	public void incUsage() {
		int currUsage = getUsage();

		update(currUsage + 1);

	}

	/**
	 * For example, on the lower limit a count of 149 allows one more search; after incUsage stores
	 * 150, this returns false.
	 */
	public boolean canSearch() {
		int checkMax = evalMax;

		if (_res.getBoolean(R.bool.paid_version)) {
			checkMax = paidMax;
		}

		int currUsage = getUsage();

		if (currUsage < checkMax) {
			return true;
		}

		return false;
	}

	public int getUsageLeft() {
		int checkMax = evalMax;

		if (_res.getBoolean(R.bool.paid_version)) {
			checkMax = paidMax;
		}

		return checkMax - getUsage();

	}

	private int getUsage() {
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();

		int usage = 0;
		int dt;

		usage = settings.getInt("usage", 0);
		// A missing date defaults to today, so a first run starts at 0. Only the day of the month
		// is compared, so a count saved on the 5th still applies on the 5th of a later month.
		dt = settings.getInt("date", d.getDate());

		// usage counts only for the current day of the month
		if (dt != d.getDate()) {
			usage = 0;
		}

		return usage;
	}

	private void update(int usage) {
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("usage", usage);
		// Storing the day with each count is what brings the reset: the first read on a different
		// day sees a mismatch and starts from 0.
		editor.putInt("date", d.getDate());
		
		editor.commit();
	}
}
