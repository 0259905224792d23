/*
 * Shows the user's app share code and a saved friend's share code, lets the user share the app or
 * save the friend's code, and reports a page view to Google Analytics. onCreate binds the views,
 * fills both codes and the reason text, then starts the tracker. A step label names the stage
 * reached so that a failure in onCreate is emailed with that stage. onClick sends the share intent
 * or saves the friend code and confirms with a toast, emailing any exception.
 */
package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.android.util.AppUtils;
import com.lanvevo.android.util.CustomExceptionHandler;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class ShareAppActivity extends Activity implements View.OnClickListener {

	private Button bShareApp;
	private ImageView bSaveShareCode;
	private TextView tvShareReason;

	private EditText etShareCode, etFriendShareCode;

	private Resources _res;
	
	private GoogleAnalyticsTracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(this.getLocalClassName(), "onCreate");
		super.onCreate(savedInstanceState);
		// Capture and send unhandled exceptions in android to developer
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
				null, null));

		setContentView(R.layout.share_app);

		
		_res = this.getResources();
		// Updated before each stage so the emailed report names the view or action that failed,
		// for example "etFriendShareCode".
		String step = "";
		try {
			step = "bSaveShareCode";
			bSaveShareCode = (ImageView) findViewById(R.id.bSaveShareCode);
			step = "bShareApp";
			bShareApp = (Button) findViewById(R.id.bShareApp);
			
			step = "etShareCode";
			etShareCode = (EditText) findViewById(R.id.etShareCode);
			step = "tvShareReason";
			tvShareReason = (TextView) findViewById(R.id.tvShareReason);
			step = "etFriendShareCode";
			etFriendShareCode = (EditText) findViewById(R.id.etFriendShareCode);
	
			step = "bShareApp"; 
			bShareApp.setOnClickListener(this);
			step = "bSaveShareCode";
			bSaveShareCode.setOnClickListener(this);

			step = "etShareCode";
			
			etShareCode.setText(AppUtils.getAppShareCode(this));
			
			
			step = "etFriendShareCode";
			etFriendShareCode.setText(AppUtils.getFriendShareCode(this));
			
			
			step = "tvShareReason";
			
			tvShareReason.setText(_res.getText(R.string.shareReason));
			
			tracker = GoogleAnalyticsTracker.getInstance();
			//parameters are the tracking id and the Activity object
			tracker.start(_res.getString(R.string.googleTrackingID), this);
			//dispatch period in seconds
			tracker.setDispatchPeriod(5);
			tracker.trackPageView("/ShareAppActivity");
		} catch (Exception e) {
			new CustomExceptionHandler().emailException(step, new Exception(e));
		}
	}

	public void onClick(View v) {
		Log.i(this.getLocalClassName(), "OnClick");
		try {
			// Compares by identity against the views found in onCreate, so clicks only work once
			// onCreate has assigned them.
			if (v == bShareApp) {
				MyIntents.share(this);
			} else if (v == bSaveShareCode) {
				AppUtils.SaveFriendShareCode(this,etFriendShareCode.getText().toString());
				
				Toast.makeText(getApplicationContext(), "Saved share code", Toast.LENGTH_SHORT)
								.show();
			}
		} catch (Exception e) {
			new CustomExceptionHandler().emailException(new Exception(e));
		}
	}
}
