/*
 * Stateless helper; the dialog's only button has no listener, so pressing OK just dismisses it,
 * and its texts come from the app's resources.
 */
package com.lanvevo.android.util;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Alerts shared by the screens.
 */
public class Dialogs {

	/**
	 * Tells the user that the device has no camera to preview with.
	 */
	public static void showCameraMissingDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.cameraerrortitle)
				.setMessage(R.string.cameranotavailable)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
