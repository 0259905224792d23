/*
 * Builds an error report from a marker, the throwable's message and its stack trace, and sends it
 * through EmailPost with a subject that joins appPackage, version and the message; unset fields
 * appear as "null".
 */
package com.lanvevo.AccessoryDroid.Static;

import com.lanvevo.AccessoryDroid.Beans.EmailPost;

import java.util.Arrays;

public class ErrorNotifier {
	public static String appPackage;
	public static String version;
	
	public static void reportError(Throwable e){
		reportError("None", e);
	}
	
	public static void reportError(String marker, Throwable e){
		String msg = "Marker:"+marker+"\n";
		msg = msg + e.getMessage();
		msg = msg + Arrays.toString(e.getStackTrace());
		EmailPost ep = new EmailPost(msg, "", "Android Error " + appPackage + " " + version + " " + e.getMessage());
		ep.postEmail();
	}
}
