package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.Beans.EmailPost;
import com.lanvevo.AccessoryDroid.Static.ErrorNotifier;
import com.lanvevo.android.util.CustomExceptionHandler;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Allows shopper to send feedback via email to the developers
 * 
 */
public class FeedbackActivity extends Activity implements OnClickListener {

	private Resources _res;
	private Button _btnSend;
	private EditText _tvEditFeedback;
	private EditText _tvEditTextEmail;

	/** GoogleAnalytics */
	protected GoogleAnalyticsTracker tracker;

	/**
	 * The exception handler is installed before the layout and tracker, so failures during setup
	 * are covered.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//
		// Uncaught exception handler
		//
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
				null, null));

		Log.i(this.getLocalClassName(), "onCreate");
		this.setContentView(R.layout.feedback);

		_res = getResources();

		// Google tracker
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(_res.getString(R.string.googleTrackingID), this);
		tracker.setDispatchPeriod(5);
		tracker.trackPageView("/FeedbackActivity");   

		_btnSend = (Button) findViewById(R.id.BtnSend);
		_btnSend.setOnClickListener(this);

		_tvEditFeedback = (EditText) findViewById(R.id.EditFeedback);
		_tvEditTextEmail = (EditText) findViewById(R.id.EditTextEmail);
	}

	@Override
	public void onClick(View v) {
		Log.i(this.getLocalClassName(), "OnClick");

		// If proceed...
		if (v == this._btnSend) {

			// Get application name and version from the settings
			PackageManager manager;
			PackageInfo info;
			String emailBody = "";
			try {
				manager = this.getPackageManager();
				this._res = this.getResources();

				// The body starts with this activity's package name, so it is present even if the
				// version lookup fails.
				emailBody = this.getPackageName();
				// Looks up ErrorNotifier.appPackage, which this class never sets. It relies on an
				// earlier screen's onCreate having set it. On NameNotFoundException the body keeps
				// only the package name.
				info = manager.getPackageInfo(ErrorNotifier.appPackage, 0);
				emailBody = emailBody + " v" + info.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			// Send AppName, AppVersion and the user's comments to the backend
			emailBody = emailBody + "\n" + _tvEditFeedback.getText().toString();
			if (emailBody == null) {
				emailBody = "Null";
			}

			String emailToAddress = _tvEditTextEmail.getText().toString();
			if (emailToAddress == null) {
				emailToAddress = "Null";
			}

			Log.i("Feedback", "Sending " + emailBody);
			final EmailPost poster = new EmailPost(emailBody, emailToAddress,
					"Feedback");

	        tracker.trackEvent("Feedback",   // Category
	                "email",  				 // Action
	                "send",         		 // Label
	                1);            			 // Value
	        
			// The poster runs on its own thread, so the network post stays off the UI thread. The
			// toast and finish do not wait for it to complete.
			new Thread(null, poster, "Send feedback").start();

			// Show toast of successful backend call
			Context context = getApplicationContext();
			CharSequence text = getString(R.string.feedback_screen_toast_success);
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();

			this.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Errors from stopping the tracker are caught so onDestroy still completes.
		try {
			Log.i("FeedbackActivity", "onDestroy");
			tracker.stop(); // stop old session 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
