/*
 * Static helpers that build intents and start screens. App screens are opened with
 * startActivityForResult, using request code 1 for product details and 0 for the others; the
 * browser, share chooser and store links use startActivity, and setRepeatAlarm schedules a
 * repeating broadcast. The static _productDetailIntent is shared and overwritten by
 * preLoadIntents, productDetails and watchListEdit, so after watchListEdit it targets
 * WatchItemEditActivity. Explicit intents use the caller's application context.
 */
package com.lanvevo.AccessoryDroid.Intents;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.lanvevo.AccessoryDroid.Activity.BillingSettingActivity;
import com.lanvevo.AccessoryDroid.Activity.FeedbackActivity;
import com.lanvevo.AccessoryDroid.Activity.ProductCategoryActivity;
import com.lanvevo.AccessoryDroid.Activity.ProductDetailActivity;
import com.lanvevo.AccessoryDroid.Activity.ShareAppActivity;
import com.lanvevo.AccessoryDroid.Activity.WatchItemEditActivity;
import com.lanvevo.AccessoryDroid.Alarm.OnAlarmReceiver;
import com.lanvevo.android.util.AppUtils;

public class MyIntents {
	/**
	 * Holds whichever intent was built last by the helpers that assign it.
	 */
	public static Intent _productDetailIntent = null;

	/**
	 * Builds the intent only if none exists yet; productDetails replaces it on every call anyway.
	 */
	public static void preLoadIntents(ListActivity msgActivity) {
		Log.d("MyIntents", "preLoadIntents");

		if (_productDetailIntent == null) {
			_productDetailIntent = new Intent(msgActivity.getApplicationContext(), ProductDetailActivity.class);
		}
	}

	/**
	 * Sends the category array as the "category" extra, with request code 0.
	 */
	public static void productCategory(ListActivity storeView, String[] cat) {
		Log.d("MyIntents", "productCategory");

		Intent i = new Intent(storeView.getApplicationContext(), ProductCategoryActivity.class);
		i.putExtra("category", cat);
		storeView.startActivityForResult(i, 0);
	}

	/**
	 * Start details activity.
	 */
	public static void productDetails(ListActivity storeView) {
		Log.d("MyIntents", "productDetails");

		// Always builds a new intent, so a preloaded one is never reused; request code 1 lets the
		// caller's onActivityResult tell this result apart from the code-0 screens.
		_productDetailIntent = new Intent(storeView.getApplicationContext(), ProductDetailActivity.class);
		storeView.startActivityForResult(_productDetailIntent, 1);
	}

	/**
	 * Start/Resume Edit watch list
	 */
	public static void watchListEdit(Activity storeView) {
		Log.d("MyIntents", "watchListEdit");
		// Stores the edit intent in the shared field, replacing any product detail intent held
		// there.
		_productDetailIntent = new Intent(storeView.getApplicationContext(), WatchItemEditActivity.class);
		storeView.startActivityForResult(_productDetailIntent, 0);
	}
	
	public static void Feedback(Activity pActivity) {
		Log.i("MyIntents", "Feedback");
		Intent _feedbackIntent = new Intent(pActivity.getApplicationContext(), FeedbackActivity.class);
		pActivity.startActivityForResult(_feedbackIntent, 0);
	}
	
	public static void BillingSettings(Activity pActivity) {
		Log.i("MyIntents", "Feedback");
		Intent _billingIntent = new Intent(pActivity.getApplicationContext(), BillingSettingActivity.class);
		pActivity.startActivityForResult(_billingIntent, 0);
	}

	/**
	 * start share app activity
	 */
	public static void startShareActivity(Activity pActivity) {
		Log.i("MyIntents", "ShareActivity");
		Intent i = new Intent(pActivity.getApplicationContext(), ShareAppActivity.class);
		pActivity.startActivityForResult(i, 0);
	}

	/**
	 * Open browser.
	 */
	public static void browseURL(Activity storeView, String url) {
		Log.d("MyIntents", "browseURL");

		// If no installed app can view this URI, startActivity throws ActivityNotFoundException,
		// which is not caught here.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		storeView.startActivity(myIntent);
	}

	/**
	 * Share the given text.
	 */
	public static void share(Activity storeView, String url) {
		Log.d("MyIntents", "share");

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.setType("text/plain");
		// A null chooser title leaves the system's default title.
		storeView.startActivity(Intent.createChooser(shareIntent, null));
	}

	public static void rateApp(Activity storeView) {
		Log.d("MyIntents", "appDetails");
		storeView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + storeView.getPackageName())));
	}

	/**
	 * Builds a message with the share code from AppUtils.getAppShareCode and a web store link,
	 * then sends it through share(Activity, String); any exception is printed and swallowed.
	 */
	public static void share(Activity storeView) {
		try {
			String msg, packname;
			packname = storeView.getPackageName();
			msg = "I thought you'd like this Droid app: \n";
			msg += "please give me credit for sharing by entering menu|shareCode: "
					+ AppUtils.getAppShareCode(storeView) + "\n";
			msg += "http://market.android.com/details?id=" + packname;
			MyIntents.share(storeView, msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void simpleShareApp(Activity storeView) {
		try {
			String msg, packname;
			packname = storeView.getPackageName();
			msg = "I thought you'd like this Android app:";
			msg += "\nhttp://market.android.com/details?id=" + packname;
			msg += "\nGoogle Market Link: market://details?id=" + packname;
			MyIntents.share(storeView, msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void setRepeatAlarm(Context pContext) {
		Log.d("MyIntents", "setRepeatAlarm");

		// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device
		// when the alarm fires.
		AlarmManager mgr = (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(pContext, OnAlarmReceiver.class);
		// Request code 0 and flags 0 give the same PendingIntent on every call, so setRepeating
		// replaces the earlier alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(pContext, 0, i, 0);
		// first run after one minute, then every two hours
		mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60 * 1000,
				7200000L, pi);
	}

	public static void buyRecorder(Activity storeView) {
		storeView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanvevo.AndroidRecorderPaid")));
	}
}
