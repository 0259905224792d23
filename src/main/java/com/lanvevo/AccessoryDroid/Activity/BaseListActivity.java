/*
 * Sets up shared state for the app's list screens and gives them a common options menu. onCreate
 * stores the package name and version in ErrorNotifier, starts the analytics tracker, and works
 * out country, language and currency codes from the device locale into ShopperSettings static
 * fields, which other code reads. onCreateOptionsMenu uses resource flags to choose which items to
 * show. onOptionsItemSelected records most choices as analytics events and then hands them to
 * MyIntents helpers or a market intent. onDestroy releases the ad view and stops the tracker.
 */
package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.lanvevo.AccessoryDroid.Beans.RegistrationBean;
import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.AccessoryDroid.Static.ErrorNotifier;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Currency;

public class BaseListActivity extends ListActivity {
	/**
	 * local menu constants, for onCreateOptionsMenu/onOptionsItemSelected
	 */
	private static final int FEEDBACK_MENU_ITEM = Menu.FIRST;
	/**
	 * Ids run in sequence from Menu.FIRST. BACK_MENU_ITEM and BILLING_MENU_ITEM are never added by
	 * onCreateOptionsMenu here, but onOptionsItemSelected still handles them, so a subclass that
	 * adds items with these ids gets that handling.
	 */
	protected static final int RATEAPP_MENU_ITEM = Menu.FIRST + 1;
	protected static final int QUIT_MENU_ITEM = Menu.FIRST + 2;
	protected static final int SHARE_MENU_ITEM = Menu.FIRST + 3;
	protected static final int BACK_MENU_ITEM = Menu.FIRST + 4;
	protected static final int BUY_MENU_ITEM = Menu.FIRST + 5;
	protected static final int DONATE_MENU_ITEM = Menu.FIRST + 6;
	protected static final int BILLING_MENU_ITEM = Menu.FIRST + 7;

	/**
	 * Not assigned in this class; subclasses fill these in.
	 */
	protected EditText etSearchFor;
	protected EditText etCategory;
	/**
	 * Not assigned here; onDestroy destroys it only when a subclass has set it.
	 */
	protected AdView adview;
	protected RegistrationBean registrationBean;
	/**
	 * Set inside the try block before the package lookup, so it is set even when that lookup
	 * fails; the tracker start and onCreateOptionsMenu both read it.
	 */
	protected Resources _res = null;
	
	/** GoogleAnalytics */
	protected GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the App version from the Manifest
		try {
			PackageManager manager = this.getPackageManager();
			_res = this.getResources();

			// Static, so it is shared across screens; FeedbackActivity looks up package info by
			// ErrorNotifier.appPackage.
			ErrorNotifier.appPackage = this.getPackageName();
			PackageInfo info = null;

			info = manager.getPackageInfo(ErrorNotifier.appPackage, 0);
			// A versionName of 1.2 gives "v1.2". If the lookup fails, version keeps whatever it
			// held before.
			ErrorNotifier.version = "v" + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// google tracker
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(_res.getString(R.string.googleTrackingID), this);
		tracker.setDispatchPeriod(5);
		// Two page views are recorded, the bare package name and the package name followed by the
		// version, for example "pkg v1.2".
		tracker.trackPageView(this.getPackageName());
		tracker.trackPageView(this.getPackageName()+" "+ErrorNotifier.version);
		
		// This can be empty when the locale has no country; the checks below fill it in.
		ShopperSettings.countryCode = this.getResources().getConfiguration().locale.getCountry().trim();
		// Expects a language code of at least two characters, because substring(0, 2) throws on
		// anything shorter.
		ShopperSettings.languageCode = this.getResources().getConfiguration().locale.getLanguage().substring(0, 2).toUpperCase();
		
		// With an empty country, the language code stands in; for example ja becomes "JA", and the
		// next line maps that to "JP".
		if(ShopperSettings.countryCode.equals("")){	ShopperSettings.countryCode = ShopperSettings.languageCode.toUpperCase(); }
		// Each of these three lines maps a language code used as a country to a country code: JA
		// to JP, ZH to TW, CS to CZ.
		if(ShopperSettings.countryCode.equals("JA")){ ShopperSettings.countryCode = "JP"; }
		if(ShopperSettings.countryCode.equals("ZH")){ ShopperSettings.countryCode = "TW"; }
		if(ShopperSettings.countryCode.equals("CS")){ ShopperSettings.countryCode = "CZ"; }
		
		String language = this.getResources().getConfiguration().locale.getLanguage().toUpperCase();
		// Runs only for a language string longer than two characters that starts with EN; it takes
		// the text after the fourth character, so "EN_GB" gives "GB".
		if(language.startsWith("EN") & language.length() > 2){
			ShopperSettings.countryCode = language.substring(3).toUpperCase();	
		}
		try{
			// Currency.getInstance throws when the locale's country has no currency, for example
			// an empty country, and the catch then sets USD.
			Currency currency = Currency.getInstance(this.getResources().getConfiguration().locale);
			ShopperSettings.currencyCode = currency.getCurrencyCode().toUpperCase();
		}catch(Exception e){
			ShopperSettings.currencyCode = "USD"; // default
		}
		
		registrationBean = new RegistrationBean(this.getApplicationContext(), this._res);
		Log.i("BaseListActivity", "AppSettings.countryCode:" + ShopperSettings.countryCode);
		Log.i("BaseListActivity", "AppSettings.languageCode:" + ShopperSettings.languageCode);
		Log.i("BaseListActivity", "AppSettings.currencyCode:" + ShopperSettings.currencyCode);
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (adview != null) {
			adview.destroy();
		}
		
		// Ends the tracker session started in onCreate.
		tracker.stop();
		
		this.finish();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Set up local menu options
		menu.add(0, FEEDBACK_MENU_ITEM, 0, "Feedback");
		// Rate and Share appear only when the market flag is set, and Buy and Donate appear only
		// when that flag is set in a build that is not the paid version. Feedback and Quit always
		// appear.
		if (_res.getBoolean(R.bool.showGoogleMarketOptions)) {
			menu.add(0, RATEAPP_MENU_ITEM, 0, "Rate App");
			menu.add(0, SHARE_MENU_ITEM, 0, "Share");
			if (!_res.getBoolean(R.bool.paid_version)) {
				menu.add(0, BUY_MENU_ITEM, 0, "Buy Full Version");
				menu.add(0, DONATE_MENU_ITEM, 0, "Donate");
			}
		}
		menu.add(0, QUIT_MENU_ITEM, 0, "Quit");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Log.i("item.getItemId()", "" + item.getItemId());
		switch (item.getItemId()) {
		case RATEAPP_MENU_ITEM:
			// Every case except Share logs a Clicks/Button event labelled with the item name
			// before it acts; Quit is logged under the label SAVE_MENU_ITEM.
			tracker.trackEvent("Clicks",   // Category
					"Button",  // Action
					"RATEAPP_MENU_ITEM",       // Label
					1);            // Value
			
			MyIntents.rateApp(this);
			break;
		case FEEDBACK_MENU_ITEM:
			tracker.trackEvent("Clicks",   // Category
					"Button",  // Action
					"FEEDBACK_MENU_ITEM",       // Label
					1);            // Value
			
			MyIntents.Feedback(this);
			break;
		case QUIT_MENU_ITEM:
			tracker.trackEvent("Clicks",   // Category
					"Button",  // Action
					"SAVE_MENU_ITEM",       // Label
					1);            // Value
			
			this.finish();
			break;
		case SHARE_MENU_ITEM:
			MyIntents.startShareActivity(this);
			break;
		// Only records the event and does not navigate.
		case BACK_MENU_ITEM:
			tracker.trackEvent("Clicks",   // Category
					"Button",  // Action
					"BACK_MENU_ITEM",       // Label
					1);            // Value
			
			break;
			
		case BILLING_MENU_ITEM:
			tracker.trackEvent("Clicks",   // Category
					"Button",  // Action
					"BILLING_MENU_ITEM",       // Label
					1);            // Value
			
			MyIntents.BillingSettings(this);
			
			
			break;
			
			
		case BUY_MENU_ITEM:
			// Open the paid version in the market.
			tracker.trackEvent("Clicks",   // Category
					"Button",  // Action
					"BUY_MENU_ITEM",       // Label
					1);            // Value
			
			// Opens the market details page for the paid package with an ACTION_VIEW intent.
			Uri mUri = Uri.parse("market://details?id=lanvevo.com.AndroidAllStorePaid");
			Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			this.startActivity(mIntent);
			break;
			
			
		case DONATE_MENU_ITEM:
			tracker.trackEvent("Clicks",   // Category
					"Button",  // Action
					"DONATE_MENU_ITEM",       // Label
					1);            // Value
			
			// Opens a donation page in a browser through MyIntents.browseURL.
			MyIntents.browseURL(this, "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=YOUR_PAYPAL_ACCOUNT_ID&lc=US&item_name=Bartender&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donate_LG%2egif%3aNonHosted");
			
			break;
		}

		// Every item, handled or not, ends with the superclass result.
		return super.onOptionsItemSelected(item);
	}
}
