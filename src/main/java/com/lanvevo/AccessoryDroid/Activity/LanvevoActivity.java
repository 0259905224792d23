/*
 * Plain screen that, when created, stores the app's package name and version in ErrorNotifier, as
 * BaseListActivity does. It offers a Feedback, Rate App, Share and Quit menu, where the Rate and
 * Share items depend on a resource flag. Menu choices go to MyIntents helpers with no analytics
 * events.
 */
package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.AccessoryDroid.Static.ErrorNotifier;

/**
 * The lanvevo screen activity.
 */
public class LanvevoActivity extends Activity {
	/**
	 * local menu constants, for onCreateOptionsMenu/onOptionsItemSelected
	 */
	private static final int FEEDBACK_MENU_ITEM = Menu.FIRST;
	/**
	 * These ids have the same values as BaseListActivity's; SAVE_MENU_ITEM sits where QUIT does
	 * there and is shown as "Quit".
	 */
	private static final int RATEAPP_MENU_ITEM = Menu.FIRST + 1;
	private static final int SAVE_MENU_ITEM = Menu.FIRST + 2;
	private static final int SHARE_MENU_ITEM = Menu.FIRST + 3;
	private static final int BACK_MENU_ITEM = Menu.FIRST + 4;

	/**
	 * Set in onCreate; onCreateOptionsMenu reads a flag from it.
	 */
	protected Resources _res = null;

	/**
	 * Called when an activity is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			PackageManager manager = this.getPackageManager();
			_res = this.getResources();
			ErrorNotifier.appPackage = this.getPackageName();
			PackageInfo info = null;

			info = manager.getPackageInfo(ErrorNotifier.appPackage, 0);
			// A versionName of 1.2 is stored as "v1.2".
			ErrorNotifier.version = "v" + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.finish();
	}

	/**
	 * Activity has no lifecycle callback by this name, so this runs only when called directly; it
	 * runs the superclass destroy step and finishes.
	 */
	public void onTerminate() {
		super.onDestroy();

		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Set up local menu options
		menu.add(0, FEEDBACK_MENU_ITEM, 0, "Feedback");
		// Rate and Share are shown only when the market flag is true.
		if (_res.getBoolean(R.bool.showGoogleMarketOptions)) {
			menu.add(0, RATEAPP_MENU_ITEM, 0, "Rate App");
			menu.add(0, SHARE_MENU_ITEM, 0, "Share");
		}
		menu.add(0, SAVE_MENU_ITEM, 0, "Quit");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Log.i("item.getItemId()", "" + item.getItemId());
		switch (item.getItemId()) {
		case RATEAPP_MENU_ITEM:
			MyIntents.rateApp(this);
			break;
		case FEEDBACK_MENU_ITEM:
			MyIntents.Feedback(this);
			break;
		// Quit closes this screen.
		case SAVE_MENU_ITEM:
			this.finish();
			break;
		case SHARE_MENU_ITEM:
			MyIntents.startShareActivity(this);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
