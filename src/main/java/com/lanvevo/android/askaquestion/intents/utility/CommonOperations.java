/*
 * Answers whether the device has network access, with both methods reading the active network from
 * the connectivity service. checkNetworkConnectivity is the strict test: it accepts a connected
 * Wi-Fi link, or a connected, non-roaming mobile link of subtype UMTS, EDGE, GPRS or unknown.
 * isOnline accepts any connected active network. Neither method keeps state between calls.
 */
package com.lanvevo.android.askaquestion.intents.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class CommonOperations {
	public static boolean checkNetworkConnectivity(Context ctx){
		boolean result = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);;
	    TelephonyManager mTelephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

	    NetworkInfo info = mConnectivity.getActiveNetworkInfo();
	    // No active network leaves result false.
	    if (info != null) {
	        int netType = info.getType();
	        int netSubtype = info.getSubtype();
	        // A mobile link of any unlisted subtype, such as LTE, falls through every branch and
	        // stays false even when connected, while isOnline returns true for it.
	        if (netType == ConnectivityManager.TYPE_WIFI) {
	            result = info.isConnected();
	        } else if (netType == ConnectivityManager.TYPE_MOBILE
	        && netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
	        && !mTelephony.isNetworkRoaming()) {
	            result = info.isConnected();
	        } else if (netType == ConnectivityManager.TYPE_MOBILE
	                && netSubtype == TelephonyManager.NETWORK_TYPE_EDGE
	                && !mTelephony.isNetworkRoaming()) {
	            result = info.isConnected();
	        } else if (netType == ConnectivityManager.TYPE_MOBILE
	                && netSubtype == TelephonyManager.NETWORK_TYPE_GPRS
	                && !mTelephony.isNetworkRoaming()) {
	            result = info.isConnected();
	        } else if (netType == ConnectivityManager.TYPE_MOBILE
                    && netSubtype == TelephonyManager.NETWORK_TYPE_UNKNOWN
                    && !mTelephony.isNetworkRoaming()) {
                result = info.isConnected();
            }
	    }
	    return result;
	}
	 public static boolean isOnline(Context ctx) {
	        ConnectivityManager mManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

	        NetworkInfo m = mManager.getActiveNetworkInfo();
	        if(m != null)
	        	return m.isConnected();
	        else
	        	return false;
	    }
}
