/*
 * Holds app-wide shared state as public static fields: the current product, store and settings
 * DTOs, the product and watch lists, contexts, image loaders and locale codes. It also persists
 * the AppSettingDTO through FileUtils under the key "StoreCategories". saveStoresAppSettingsDTO
 * writes the object. loadAppSettingDTO reads it back and returns it only if it has more than one
 * accessory category and is no older than cacheDays days, and otherwise returns null. Every caller
 * reads and writes the same static instances, so any change is seen across the app.
 */
package com.lanvevo.AccessoryDroid.Static;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.AppSettingDTO;
import com.lanvevo.AccessoryDroid.DTO.FacetDTO;
import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.StoreDTO;
import com.lanvevo.AccessoryDroid.DTO.WatchProductDTO;
import com.lanvevo.android.util.FileUtils;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ShopperSettings {
	public static ProductDTO productDTO = new ProductDTO();
	public static StoreDTO StoreDTO = new StoreDTO();
	public static AppSettingDTO appSettingDTO = new AppSettingDTO();

	public static ArrayList<FacetDTO> facets = new ArrayList<FacetDTO>();
	public static ArrayList<ProductDTO> productAL = new ArrayList<ProductDTO>();
	public static ArrayList<WatchProductDTO> watchProductAL = new ArrayList<WatchProductDTO>();

	public static ProductDTO _activeProduct = null;
	public static WatchProductDTO _WatchListProduct;

	public static Context mainContext = null;
	public static Context appContext = null;
	public static final int RESULT_CategorySelect = 1;
	public static final int RESULT_facets = 2;
	public static int RC_JobDetails = 1;
	public static String languageCode, countryCode = "US", currencyCode;

	public static ImageLoader imageLoader, imageLoader2;
	public static HashMap<?, ?> SelectedCategory;

	public static String userAgent = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) "
			+ "Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)";
	private static String AppSettingFileName = "storesObject";
	/**
	 * Fixed when the class loads, so cache age is measured against class-load time rather than the
	 * time of the call.
	 */
	static final Date today = new Date();
	/**
	 * Maximum cache age in whole days before loadAppSettingDTO discards the stored settings.
	 */
	public final static long cacheDays = 21;

	public static void saveStoresAppSettingsDTO(Activity rm,
			AppSettingDTO al) {
		FileUtils fu = new FileUtils(rm.getApplicationContext());
		fu.saveObject("StoreCategories", al);

		Log.d("LoadStores", "Save Store List");

		Log.d("LoadStores", "Save Store List-END");

	}

	public static AppSettingDTO loadAppSettingDTO(Activity rm) {
		AppSettingDTO appSettingWorkDTO = null;
		FileUtils fu = new FileUtils(rm.getApplicationContext());
		Log.d("LoadStores","loadAppSettingDTO");
		try {
			 Object testObject = fu.loadObject("StoreCategories");
			 if (testObject != null
			 && testObject instanceof AppSettingDTO) {
				 AppSettingDTO testObj = (AppSettingDTO) testObject;
				Log.d("LoadStores", "StoreAL.size():"
						+ testObj.StoreAL.size());
				Log.d("LoadStores", "_accessoryCategories.size():"
						+ testObj._accessoryCategories.size());
				Log.d("LoadStores", "_CategoryChildList.size():"
						+ testObj._CategoryChildList.size());
				Log.d("LoadStores", "_CategoryList.size():"
						+ testObj._CategoryList.size());

				// Age of the cached settings in days
				long lastModified = testObj.lastModified;
				// Integer division truncates, so 21.9 days gives 21 and is still accepted, while
				// 22 days exceeds cacheDays and is rejected.
				long diff = (ShopperSettings.today.getTime() - lastModified)
						/ (1000 * 60 * 60 * 24);
				// A cache with zero or one accessory category counts as empty and is not returned,
				// whatever its age.
				if (testObj._accessoryCategories.size() > 1) {
					if (diff > cacheDays) {
						Log.d("LoadStores", "Expired-loadStoresAL");
					} else {
						appSettingWorkDTO = testObj;
					}
				} else {
					Log.d("LoadStores",
							"if(testObj._accessoryCategories.size()<1){");
				}
			}
		} catch (Exception e) {
			// An unreadable cache is treated as missing
		}
		return appSettingWorkDTO;
	}


}
