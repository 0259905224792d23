/*
 * Android context helpers that use the application context stored in ShopperSettings.appContext,
 * which must be set before an instance is created. Instances copy that context at construction;
 * notifyUser posts a status bar notification that opens an activity when tapped.
 */
package com.lanvevo.android.util;

import lanvevo.com.BaseCode.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.Static.ShopperSettings;

public class ContextUtil {

    private  transient Context mContext = null;

    public ContextUtil() {
        mContext =  ShopperSettings.appContext;
    }

    /**
     * Creates a new instance on each call, picking up whatever appContext holds at that moment.
     */
    public static ContextUtil getInstance() {
        return new ContextUtil();
    }
    public void showToastShort(String msg) {
    	// Reads the shared context directly instead of mContext, so it uses the current value.
    	Toast.makeText(ShopperSettings.appContext, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Tapping the notification starts an activity of owner's runtime class, so owner has to be an
     * Activity.
     */
    public void notifyUser(String mesg,Object owner) {
    	String ns = Context.NOTIFICATION_SERVICE;
    	NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
    	int icon = R.drawable.ic_launcher_icon;
    	CharSequence tickerText = mesg;
    	long when = System.currentTimeMillis();

    	Notification notification = new Notification(icon, tickerText, when);
    	CharSequence contentTitle = "JobBid notification";
    	CharSequence contentText = mesg;
    	Intent notificationIntent = new Intent(mContext,owner.getClass());
    	PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
    	notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);
    	// A fixed ID means each new notification replaces the previous one rather than stacking.
    	int SERVER_DATA_RECEIVED = 1;
    	mNotificationManager.notify(SERVER_DATA_RECEIVED, notification);        	            	
    }

}
