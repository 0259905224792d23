/*
 * Runs as an AsyncTask that fills ShopperSettings.appSettingDTO with store and category data while
 * a non-cancelable progress dialog shows status text. It first tries the cached settings from
 * ShopperSettings.loadAppSettingDTO; on a hit it adopts them and sorts the store list with
 * CategoryNameCompare. On a miss it fetches the store list via CategoryBean, rebuilds the category
 * lists, stamps lastModified and saves the result. An empty fetch is emailed as an exception and
 * nothing is saved.
 */
package com.lanvevo.AccessoryDroid.Tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvevo.AccessoryDroid.Beans.CategoryBean;
import com.lanvevo.AccessoryDroid.DTO.AppSettingDTO;
import com.lanvevo.AccessoryDroid.DTO.StoreDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.AccessoryDroid.compare.CategoryNameCompare;
import com.lanvevo.android.util.CustomExceptionHandler;
import com.lanvevo.android.util.FileUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class LoadStores extends AsyncTask<URL, String, Long> {
	/**
	 * Captured at class load; its time becomes lastModified for freshly fetched data.
	 */
	static final Date today = new Date();
	ProgressDialog dialog;
	private final int cProgress = 0;
	private final Activity me;
	private final FileUtils fu;

	public LoadStores(Activity pMe) {
		me = pMe;
		fu = new FileUtils(pMe);
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(me);
		dialog.setMessage("Initializing");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// Only the first published string is shown; an empty call or a dismissed dialog raises an
		// exception that is ignored.
		try {
			String progress = values[0];
			dialog.setMessage(progress);
		} catch (Exception e) {
		}
	}

	private void loadStoresAL() {
		Log.d("LoadStores", "loadStoresAL");
		AppSettingDTO appSettingWorkDTO = ShopperSettings.loadAppSettingDTO(me);
		if (appSettingWorkDTO == null) {
			Log.i("LoadStores", "Caching store aisles every "
					+ ShopperSettings.cacheDays + " days");
			publishProgress("Caching store aisles every "
					+ ShopperSettings.cacheDays + " days..");
			ArrayList<StoreDTO> al2 = new ArrayList<StoreDTO>();
			CategoryBean cb = new CategoryBean();
			al2 = cb.retrieveStoreList();
			publishProgress("Loaded new aisles");

			if (al2.size() > 0) {
				// StoreAL is cleared and the category lists are replaced with empty ones so the
				// new fetch does not mix with earlier data.
				ShopperSettings.appSettingDTO.StoreAL.clear();
				ShopperSettings.appSettingDTO._CategoryList = new ArrayList<>();
				ShopperSettings.appSettingDTO._CategoryChildList = new ArrayList<>();

				ShopperSettings.appSettingDTO.StoreAL
						.addAll(al2);
				// This stamp is what loadAppSettingDTO later compares against cacheDays.
				ShopperSettings.appSettingDTO.lastModified = today.getTime();
				publishProgress("Organizing " + ShopperSettings.appSettingDTO.StoreAL.size() + " aisles");
				new CategoryBean().createCategoryList();

				publishProgress("Saving " + ShopperSettings.appSettingDTO._CategoryList.size() + " x " + ShopperSettings.appSettingDTO._CategoryChildList.size() + " aisles");
				ShopperSettings.saveStoresAppSettingsDTO(me, ShopperSettings.appSettingDTO);
			} else {
				publishProgress("Stores unavailable, will try again later");
				new CustomExceptionHandler().emailException(new Exception("No Stores Loaded, will try again later"));
			}
		} else {
			ShopperSettings.appSettingDTO = appSettingWorkDTO;
			Collections.sort(ShopperSettings.appSettingDTO.StoreAL,
					new CategoryNameCompare());
		}
	}

	@Override
	protected Long doInBackground(URL... urls) {
		publishProgress("Initializing");
		loadStoresAL();
		Log.i("LoadStores", "doInBackground complete");
		try {
			// Any exception from dismissing here is swallowed, and onPostExecute dismisses again
			// afterwards.
			dialog.dismiss();
		} catch (Exception e) {
		}
		return new Long(0);
	}

	@Override
	protected void onPostExecute(Long result) {
		Log.d("LoadStores", "onPostExecute complete");
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
