package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the Google Analytics SDK's tracker (an analytics service, not rebuilt): accepts
 * the calls and sends nothing.
 */
public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, Context context) {
	}

	public void setDispatchPeriod(int seconds) {
	}

	public void trackPageView(String page) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public void stop() {
	}
}
