package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class SplashScreen extends Activity {
	/**
	 * Delay in milliseconds before the next activity is launched.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 200;
	private static final String TAG = SplashScreen.class.getSimpleName();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		// The Handler is created on the UI thread, so the Runnable runs there too.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				//get the intent that invoked us
				Intent data = getIntent();

				Bundle bundle = null;
				try {
					//get the meta-data associated with this activity
					bundle = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					Log.e(TAG, e.toString());
				}

				//extract the class name we are supposed to start up after we
				//initialize
				String className = bundle.getString("postSplashClass");

				try {
					//use the class name we extracted to try and create a class
					//object that is dynamically specified
					Class<?> mainClass = Class.forName(className);

			        //create an intent that will invoke the specified
			        //activity class
		            final Intent mainIntent = new Intent(SplashScreen.this, mainClass);

		            //copy any intent data to our target activity
		            if (data.getData() != null) mainIntent.setData(data.getData());

		            //start the activity
		            startActivity(mainIntent);

		            //fade in the activity
		            overridePendingTransition(R.anim.activity_fade, R.anim.activity_hold);

		            // Close the activity so the user won't able to go back this
					// activity pressing Back button
					finish();
				} catch (LinkageError e) {
					// On failure only a log entry is written and the splash stays open.
					e.printStackTrace();
					Log.d(TAG, e.toString());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					Log.d(TAG, e.toString());
				}
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}
}
