package com.lanvevo.AccessoryDroid.Service;

import lanvevo.com.BaseCode.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.Activity.WatchListActivity;
import com.lanvevo.AccessoryDroid.Static.ErrorNotifier;
import com.lanvevo.SuperShopper.StoreView;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/**
 * Bound and started service; LocalBinder hands clients this instance directly, so clients call it
 * in the same process.
 */
public class ProductWatcherService extends Service {
	public static final String BROADCAST_ACTION = "com.lanvevo.Recorder.RecorderBeans.RecordUpdateEvent";
	private NotificationManager mNM;

	// Unique Identification Number for the Notification.
	private final int NOTIFICATION = R.string.local_service_started;
	private final Intent _broadcast = null;

	final int HELLO_ID = 1;

	/**
	 * Show a notification while this service is running.
	 */
	private void showNotification() {

		// The same text is used for the ticker and the expanded notification
		CharSequence text = getText(R.string.local_service_started);

		// Set the icon, scrolling text and timestamp
		Notification notification = new Notification(R.drawable.ic_launcher_icon,
				text, System.currentTimeMillis());

		// The PendingIntent to launch our activity if the user selects this
		// notification
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(
				this, WatchListActivity.class), 0);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(this, "Found update", text, contentIntent);

		// Send the notification.
		mNM.notify(NOTIFICATION, notification);
	}

	public class LocalBinder extends Binder {
		public ProductWatcherService getService() {
			return ProductWatcherService.this;
		}
	}

	@Override
	public void onCreate() {
		// showNotification relies on mNM, which is only assigned here.
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	// This is the object that receives interactions from clients.
	private final Binder binder = new LocalBinder();

	private final Timer fileBeanTimer = new Timer();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			Log.d("ProductWatcherService", "onDestroy");

		} catch (SecurityException e) {
			e.printStackTrace();
			ErrorNotifier.reportError(e);
		}
	}

	@Override
	public void onStart(Intent intent, int startid) {
		// Marks the service as foreground so the system is less likely to stop it under memory
		// pressure.
		setForeground(true);

		Log.d("ProductWatcherService", "onStart");

		// Refuse to run after the fixed cut-off date
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		// cal1 keeps the time of day it was created with, and cal2 is read a moment later, so the
		// check usually passes on the cut-off day itself, not only after it.
		cal1.set(2011, 11, 15);
		cal2.setTime(new Date());

		if (cal2.after(cal1)) {
			Toast.makeText(this,
					"Error, Unable to start background recorder",
					Toast.LENGTH_LONG).show();

			sendNotify("Error, Unable to start memo mate background recorder");
		}

	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("ProductWatcherService", "onUnbind");
		// Returning false means onRebind is not called when a client binds again.
		return false;
	}

	private final int _MicSource = MediaRecorder.AudioSource.MIC;

	/**
	 * Always posts under id 1, the value of HELLO_ID, so each call replaces the previous message
	 * instead of adding another.
	 */
	private void sendNotify(String message) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher_icon;
		CharSequence tickerText = message;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		Context context = getApplicationContext();
		CharSequence contentTitle = "Product Watcher Service";
		CharSequence contentText = message;
		Intent notificationIntent = new Intent(this, StoreView.class);
		// Request code 0 with no flags, so repeated calls reuse the same PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		mNotificationManager.notify(1, notification);

	}


}
