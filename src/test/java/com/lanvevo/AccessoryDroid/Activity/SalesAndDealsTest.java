/*
 * Robolectric tests of the sales search, local deals list, deals map and promotion search, with
 * location controlled through the shadow LocationManager. Tests either switch every provider off
 * or give a GPS fix through fix, then wait with Screens.waitUntil for the search to fill the
 * screen before checking what it lists and what a tap starts.
 */
package com.lanvevo.AccessoryDroid.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import lanvevo.com.BaseCode.R;
import lanvevo.com.BaseCode.Screens;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvevo.AccessoryDroid.Beans.PromotionSearchBean;
import com.lanvevo.AccessoryDroid.DTO.LinkDTO;
import com.lanvevo.AccessoryDroid.DTO.PromotionSearchDTO;
import com.lanvevo.AccessoryDroid.DTO.local_search_json_obj.LocalDeal;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

@RunWith(RobolectricTestRunner.class)
public class SalesAndDealsTest {
	/**
	 * The application's LocationManager, shared by fix and the tests that switch providers off.
	 */
	private final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void freshState() {
		// Cleared before each test so a category left by another test does not narrow the
		// searches.
		ShopperSettings.SelectedCategory = null;
	}

	/** A GPS fix; around Vacaville, CA three deals of the data set lie within 50 miles. */
	private void fix(double latitude, double longitude) {
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
	}

	@Test
	public void wideSalesSearchListsMatchingPromotionsOnlyAndLocalOneWithoutAFixListsNone() throws Exception {
		// With every provider off there is no fix at all, so the second, local search finds none.
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setProviderEnabled(provider, false);
		}
		// Declared final for capture by the waitUntil lambdas below.
		final SaleActivity sales = Robolectric.buildActivity(SaleActivity.class).setup().get();
		((EditText) sales.findViewById(R.id.etSearchFor)).setText("leather");
		sales.findViewById(R.id.ibSearch).performClick();
		// The list is checked only after waitUntil sees items, as they are not there when
		// performClick returns.
		Screens.waitUntil("promotions", () -> sales.getListAdapter().getCount() > 0);
		HashSet<String> advertisers = new HashSet<String>();
		for (int i = 0; i < sales.getListAdapter().getCount(); i++) {
			advertisers.add(((LinkDTO) sales.getListAdapter().getItem(i)).getAdvertiser_id());
		}
		// CJ's link and LinkShare's coupon of the one advertiser with a leather offer.
		assertEquals(2, sales.getListAdapter().getCount());
		// A set, so the two rows collapse to the one advertiser id.
		assertEquals(new HashSet<String>(Arrays.asList("2100003")), advertisers);

		// A second press of the same button runs the local search, which ends on the main_no_items
		// toast.
		sales.findViewById(R.id.ibSearch).performClick();
		Screens.waitUntil("the end of the local search", () -> sales.getString(R.string.main_no_items).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, sales.getListAdapter().getCount());
	}

	@Test
	public void localPromotionSearchGivesTheSameDealsEachTime() {
		PromotionSearchBean bean = new PromotionSearchBean(RuntimeEnvironment.getApplication());
		PromotionSearchDTO near = new PromotionSearchDTO();
		near.category = "";
		near.filter = "";
		// Empty terms, category and filter leave only the distance limit, so the count is the
		// number of deals near these coordinates, the three the fix comment names.
		int first = bean.findProducts(new String[0], near, 38.3566, -121.9877).size();
		assertEquals(3, first);
		// Repeated with the same input to show the result does not change between calls.
		assertEquals(first, bean.findProducts(new String[0], near, 38.3566, -121.9877).size());
	}

	@Test
	public void localDealsNearAFixListThoseWithinRadiusAndOpenDetails() throws Exception {
		// Built before the fix, so the activity must pick up the location from the update, not at
		// creation.
		final LocalDealsActivity deals = Robolectric.buildActivity(LocalDealsActivity.class).setup().get();
		fix(34.0407, -118.2468);
		final ListView list = (ListView) deals.findViewById(R.id.deals_List);
		Screens.waitUntil("local deals", () -> list.getAdapter() != null);
		TreeSet<String> titles = new TreeSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((LocalDeal) list.getAdapter().getItem(i)).title);
		}
		// TreeSet makes the check blind to order and duplicates; only one deal lies near this fix.
		assertEquals(new TreeSet<String>(Arrays.asList("Dinner for two")), titles);

		// getView builds row 0, and its click is expected to open the details for that deal,
		// carrying its title.
		list.getAdapter().getView(0, null, list).performClick();
		Intent details = shadowOf(deals).getNextStartedActivity();
		assertEquals(LocalDealsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(((LocalDeal) list.getAdapter().getItem(0)).title, details.getStringExtra("title"));
	}

	@Test
	public void mapLabelOpensTheDealsDetails() throws Exception {
		final LocalDealsMapActivity map = Robolectric.buildActivity(LocalDealsMapActivity.class).setup().get();
		fix(38.3566, -121.9877);
		final MapView mapView = (MapView) map.findViewById(R.id.map);
		Screens.waitUntil("deals on the map", () -> mapView.getOverlays().size() > 0);
		ItemizedOverlay<?> overlay = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
		// Three markers, the same three deals findProducts returns for these coordinates.
		assertEquals(3, overlay.size());

		// The second marker is tapped first, then its deal_icon view, which is looked up in the
		// MapView.
		overlay.onTap(overlay.getItem(1).getPoint(), mapView);
		mapView.findViewById(R.id.deal_icon).performClick();
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(LocalDealsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(overlay.getItem(1).getTitle(), details.getStringExtra("title"));
	}

	@Test
	public void noLocationProviderShowsTheSettingsDialog() {
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setProviderEnabled(provider, false);
		}
		Activity deals = Robolectric.buildActivity(LocalDealsActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(deals.getString(R.string.no_providers), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work before looking for the started settings screen.
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(deals).getNextStartedActivity().getAction());
	}
}
