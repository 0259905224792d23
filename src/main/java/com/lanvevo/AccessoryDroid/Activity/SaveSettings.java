package com.lanvevo.AccessoryDroid.Activity;

import android.app.Activity;
import android.content.SharedPreferences;

public class SaveSettings extends Activity {

	public static final String PREFS_NAME = "MyPrefsFile";

	/**
	 * Commits an empty editor on every stop, so no stored preference value changes.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.commit();
	}
}
