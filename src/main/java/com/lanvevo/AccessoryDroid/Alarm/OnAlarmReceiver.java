/*
 * Starts ProductWatcherService each time the alarm broadcast arrives, so the watcher runs on the
 * alarm's schedule.
 */
package com.lanvevo.AccessoryDroid.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvevo.AccessoryDroid.Service.ProductWatcherService;

/**
 * Receives the repeating alarm that MyIntents.setRepeatAlarm schedules and wakes the product
 * watcher.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("OnAlarmReceiver", "onReceive");
		// If the service is already running, it receives this start request again.
		context.startService(new Intent(context, ProductWatcherService.class));
	}
}
