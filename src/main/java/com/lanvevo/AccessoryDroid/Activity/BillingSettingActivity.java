/*
 * Billing settings screen, built on BaseListActivity, that shows the billingshipping layout and an
 * ad banner in free builds. Pressing the save button reads two text fields and hands them to an
 * EmailPost with the subject "Feedback", which runs on its own thread. The screen then shows a
 * thank-you toast and finishes without waiting for the post. Its own _res, tracker and adview
 * fields hide the base class's fields of the same names, so each class starts and stops the
 * tracker held in its own field.
 */
package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.Beans.EmailPost;
import com.lanvevo.android.util.CustomExceptionHandler;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Billing settings screen
 * 
 */
public class BillingSettingActivity extends BaseListActivity implements OnClickListener {

	/**
	 * Hides BaseListActivity._res; it is set again after the base onCreate.
	 */
	private Resources _res;

	/** GoogleAnalytics */
	protected GoogleAnalyticsTracker tracker;

	/**
	 * Hides the base adview, so the base onDestroy sees its own null field and only this class's
	 * onDestroy destroys this banner.
	 */
	private AdView adview;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("BillingSettingActivity", "onCreate");
		this.setContentView(R.layout.billingshipping);

		_res = getResources();

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(_res.getString(R.string.googleTrackingID), this);
		tracker.setDispatchPeriod(5);
		tracker.trackPageView("/BillingSettingsActivity");   

		// Look up the AdView as a resource and load a request.
		if (!getResources().getBoolean(R.bool.paid_version)) {
			Log.d("Android All Store free", "Requesting for Ad");
			adview = new AdView(this, AdSize.BANNER, getResources()
					.getString(R.string.adMobTrackingID));
			// The layout must hold a LinearLayout with id ad_billingshipping for the banner to be
			// added.
			LinearLayout layout = (LinearLayout) findViewById(R.id.ad_billingshipping);
			layout.addView(adview);
			adview.loadAd(new AdRequest());
		}

		Button btn = (Button) findViewById(R.id.BtnSaveBilling);
		btn.setOnClickListener(this);

		//
		// Uncaught exception handler
		//
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(null,null));

	}



	/**
	 * Acts only when the clicked view is the BtnSaveBilling view in this layout.
	 */
	@Override
	public void onClick(View v) {
		Log.i(getLocalClassName(), "OnClick");

		// If proceed...
		if (v == findViewById(R.id.BtnSaveBilling)) {

			// Send the feedback to the backend
			String emailBody = ((EditText) this
					.findViewById(R.id.EditFeedback)).getText().toString();
			if (emailBody == null) {
				emailBody = "Null";
			}

			String emailToAddress = ((EditText) this
					.findViewById(R.id.EditTextEmail)).getText().toString();
			if (emailToAddress == null) {
				emailToAddress = "Null";
			}

			Log.i("Feedback", "Sending " + emailBody);
			// The body is the first field's text and the recipient is the email field's text.
			final EmailPost poster = new EmailPost(emailBody, emailToAddress,
					"Feedback");

			tracker.trackEvent("Feedback",   // Category
					"email",  				 // Action
					"send",         		 // Label
					1);            			 // Value

			// The post runs off the UI thread, and the toast and finish below do not wait for it
			// to finish.
			Thread thread = new Thread(null, poster, "Send feedback");
			thread.start();

			// Show toast of successful backend call
			Context context = getApplicationContext();
			CharSequence text = "Thank you for your time and thoughts!";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();

			this.finish();
		}
	}

	@Override
	public void onDestroy() {
		// The base teardown runs first and stops the tracker held in the base field; this class
		// then stops its own.
		super.onDestroy();

		// Destroy any ad requests.
		if (adview != null) {
			adview.destroy();
		}

		try {
			Log.i("FeedbackActivity", "onDestroy");
			tracker.stop(); // stop old session 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
