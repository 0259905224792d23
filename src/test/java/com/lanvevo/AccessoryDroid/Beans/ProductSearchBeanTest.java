/*
 * Runs the product search, its usage limit, two parser helpers and the store-catalog cache inside
 * the app's Robolectric environment. Before each test, freshState clears the ShopperSettings
 * statics, because ProductSearchBean, LoadStores and the screens all read and write those shared
 * fields. Each search names its sources as a string array. The cache test drives LoadStores from a
 * built activity and waits on the shared appSettingDTO that it fills.
 */
package com.lanvevo.AccessoryDroid.Beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import lanvevo.com.BaseCode.Screens;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;

import com.lanvevo.AccessoryDroid.DTO.AppSettingDTO;
import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.SearchForDTO;
import com.lanvevo.AccessoryDroid.DTO.StoreDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.AccessoryDroid.Tasks.LoadStores;

/**
 * The rules the store search rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchBeanTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshState() {
		// The statics outlive a test, so a category or catalog left behind by one test would
		// narrow or fill the next test's searches.
		ShopperSettings.SelectedCategory = null;
		ShopperSettings.appSettingDTO = new AppSettingDTO();
	}

	private static SearchForDTO words(String filter, String category) {
		SearchForDTO dto = new SearchForDTO();
		dto.filter = filter;
		dto.category = category;
		return dto;
	}

	private static ArrayList<String> names(ArrayList<ProductDTO> products) {
		ArrayList<String> names = new ArrayList<String>();
		for (ProductDTO p : products) {
			names.add(p.getText());
		}
		return names;
	}

	@Test
	public void dailyQuotaStopsGoogleSearchesPast150() {
		String[] google = { "GoogleSearch" };
		ProductSearchBean bean = new ProductSearchBean(context);
		// One result comes back before any usage is counted, so the later empty result can only
		// come from the spent allowance.
		assertEquals(1, bean.findProducts(google, words("earbuds", ""), false, null, null).size());

		RegistrationBean registration = new RegistrationBean(context, context.getResources());
		// Spends the remaining allowance through the same counter the search consults; the loop
		// ends when canSearch turns false, and the next line pins that as zero left.
		while (registration.canSearch()) {
			registration.incUsage();
		}
		assertEquals(0, registration.getUsageLeft());
		assertEquals(0, bean.findProducts(google, words("earbuds", ""), false, null, null).size());
	}

	@Test
	public void duplicatesAcrossSourcesDropAndTextFilterFallsBackUnder10() {
		// "Clear Bumper Phone Case" is sold through CJ and LinkShare under one UPC.
		ArrayList<String> found = names(new ProductSearchBean(context).findProducts(
				new String[] { "CJCategory", "LinkShareCategory" }, words("bumper", ""), false, null, null));
		// A single name from two sources shows the duplicate was dropped rather than listed once
		// per source.
		assertEquals(1, found.size());

		// No product text holds "gadgets": with under 10 such results the words alone decide.
		found = names(new ProductSearchBean(context).findProducts(
				new String[] { "CJCategory" }, words("charger", "gadgets"), false, null, null));
		assertTrue(found.contains("Fast Wall Charger"));
		// The words still apply after the fallback: a product without "charger" in its text is not
		// let in.
		assertFalse(found.contains("Cordless Drill"));
	}

	@Test
	public void storePageGivesEveryProductWithItsCents() {
		ArrayList<ProductDTO> found = new Searches().searchAndroidCentral("leather case");
		assertEquals(2, found.size());
		// Prices come back in page order with their cents kept, so 24.99 is read as 24.99.
		assertEquals(24.99, found.get(0).getPriceDbl(), 0);
		assertEquals(19.99, found.get(1).getPriceDbl(), 0);
	}

	@Test
	public void googleDatesAreReadAsUtc() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// A zone behind UTC makes the check bite, because a parser that used the default zone
		// would be off by that zone's offset; the default is JVM-wide, so finally puts it back for
		// later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
		try {
			// The expected value is the instant in the string taken as UTC, in milliseconds since
			// the epoch.
			assertEquals(1764583200000L, GoogleAPISearchPage.parseRFC3339Date("2025-12-01T10:00:00Z").getTime());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void catalogCacheIsUsedWithinCacheDaysAndFetchedAgainAfter() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppSettingDTO cached = new AppSettingDTO();
		for (String category : new String[] { "Cached|One", "Cached|Two" }) {
			StoreDTO store = new StoreDTO();
			store.setParentCategory(category.split("\\|")[0]);
			store.setChildCategory(category.split("\\|")[1]);
			store.setAdvertiserID("1");
			cached.StoreAL.add(store);
			cached._accessoryCategories.add(category);
		}
		// This stamp is 20 days back, 20 × 24 × 60 × 60 × 1000 = 1,728,000,000 ms, and a cache
		// this old is expected to still be used.
		cached.lastModified = new Date().getTime() - 20L * 24 * 60 * 60 * 1000;
		ShopperSettings.saveStoresAppSettingsDTO(activity, cached);
		new LoadStores(activity).execute();
		// Two stores can only be the cached pair, whereas a fetched catalog is expected to hold
		// more than six.
		Screens.waitUntil("the cached catalog", () -> ShopperSettings.appSettingDTO.StoreAL.size() == 2);

		// At 23 days (1,987,200,000 ms) the saved catalog counts as too old: loadAppSettingDTO
		// returns null and LoadStores must fetch, so the cut-off lies between 20 and 23 days.
		cached.lastModified = new Date().getTime() - 23L * 24 * 60 * 60 * 1000;
		ShopperSettings.saveStoresAppSettingsDTO(activity, cached);
		assertNull(ShopperSettings.loadAppSettingDTO(activity));
		new LoadStores(activity).execute();
		Screens.waitUntil("the fetched catalog", () -> ShopperSettings.appSettingDTO.StoreAL.size() > 6);
	}
}
