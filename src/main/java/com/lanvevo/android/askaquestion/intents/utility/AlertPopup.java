/*
 * Shows a short toast with the given text in the given context; needs no instance of the class.
 */
package com.lanvevo.android.askaquestion.intents.utility;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public abstract class AlertPopup extends Activity {
	public static void displayPopup(Context context,String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
