/*
 * Drives the shopper screens end to end: the splash screen, the StoreView search, opening a
 * product, and picking a category through ProductCategoryActivity. openStore builds StoreView and
 * waits for the catalog to land in the shared ShopperSettings.appSettingDTO. search types into
 * etSearchFor and clicks ibSearch; results then waits for ShopperSettings.productAL to be replaced
 * and reads the names from the list adapter. freshState clears those statics first, because both
 * the screens and the waits read them.
 */
package com.lanvevo.SuperShopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import lanvevo.com.BaseCode.R;
import lanvevo.com.BaseCode.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lanvevo.AccessoryDroid.Activity.ProductCategoryActivity;
import com.lanvevo.AccessoryDroid.Activity.ProductDetailActivity;
import com.lanvevo.AccessoryDroid.Activity.SplashScreen;
import com.lanvevo.AccessoryDroid.DTO.AppSettingDTO;
import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;

@RunWith(RobolectricTestRunner.class)
public class StoreViewTest {

	@Before
	public void freshState() {
		ShopperSettings.SelectedCategory = null;
		ShopperSettings.appSettingDTO = new AppSettingDTO();
	}

	static StoreView openStore() throws Exception {
		final StoreView store = Robolectric.buildActivity(StoreView.class).setup().get();
		// The category list is filled by the catalog load, so a search run before it is non-empty
		// would run without the catalog.
		Screens.waitUntil("the store catalog", () -> ShopperSettings.appSettingDTO._CategoryList.size() > 0);
		return store;
	}

	static List<String> search(final StoreView store, String words) throws Exception {
		store.<android.widget.EditText>findViewById(R.id.etSearchFor).setText(words);
		store.findViewById(R.id.ibSearch).performClick();
		return results(store);
	}

	private static List<String> results(final StoreView store) throws Exception {
		// The comparison is by reference, so the wait ends only when a new list object is
		// assigned; the old reference must be captured before the results can land.
		final ArrayList<ProductDTO> before = ShopperSettings.productAL;
		Screens.waitUntil("search results", () -> ShopperSettings.productAL != before);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < store.getListAdapter().getCount(); i++) {
			names.add(((ProductDTO) store.getListAdapter().getItem(i)).getText());
		}
		// Sorted so the expected lists need not follow the order in which the sources return
		// products.
		Collections.sort(names);
		return names;
	}

	@Test
	public void splashHandsOnToStoreView() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Lets a full second of posted main-thread work run, so the splash's hand-off fires before
		// the next started activity is read.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(StoreView.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchListsMatchingProductsOfEverySourceAndOpensOne() throws Exception {
		StoreView store = openStore();
		// Matching is not by product name alone: the wrench set and the earbuds also come back for
		// "case".
		assertEquals(Arrays.asList("Clear Bumper Phone Case", "Red Leather Phone Case", "Rugged Armor Phone Case",
				"Socket Wrench Set", "Wallet Folio Phone Case", "Wireless Earbuds"), search(store, "case"));

		ListView list = store.getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Tapping a row stores that row's product as the active one, then starts the detail
		// screen.
		assertEquals(list.getAdapter().getItem(0), ShopperSettings._activeProduct);
		assertEquals(ProductDetailActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void categoryPickedNarrowsTheSearch() throws Exception {
		StoreView store = openStore();
		assertTrue(search(store, "leather").size() > 1);

		store.findViewById(R.id.etCategory).performClick();
		Intent pick = shadowOf(store).getNextStartedActivityForResult().intent;
		ProductCategoryActivity categories = Robolectric.buildActivity(ProductCategoryActivity.class, pick).setup().get();
		ExpandableListView groups = categories.getExpandableListView();
		int accessories = 0;
		// Groups and children are found by their map keys rather than by fixed positions, so the
		// catalog's order does not matter.
		while (!"Accessories".equals(((java.util.Map<?, ?>) groups.getExpandableListAdapter().getGroup(accessories)).get("parentCategory"))) {
			accessories++;
		}
		int shoes = 0;
		while (!"Shoes".equals(((java.util.Map<?, ?>) groups.getExpandableListAdapter().getChild(accessories, shoes)).get("childCat"))) {
			shoes++;
		}
		categories.onChildClick(groups, null, accessories, shoes, 0);
		// The picker reports its choice through the result code only; no data intent is handed
		// back below, so the category reaches StoreView by some route other than the result
		// intent.
		assertEquals(ShopperSettings.RESULT_CategorySelect, shadowOf(categories).getResultCode());

		shadowOf(store).receiveResult(pick, ShopperSettings.RESULT_CategorySelect, null);
		assertEquals("Accessories|Shoes", store.<android.widget.EditText>findViewById(R.id.etCategory).getText().toString());
		// With the category set, the same word yields only the product in that category.
		assertEquals(Arrays.asList("Leather Boots"), results(store));
	}
}
