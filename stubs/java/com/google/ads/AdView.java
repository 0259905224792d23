package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AdMob SDK's AdView (an ad service, not rebuilt): a plain grey banner placeholder
 * that loads nothing.
 */
public class AdView extends TextView {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
		setHeight((int) (adSize.height * activity.getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
