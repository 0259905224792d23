/*
 * Shows local deals on a map around the device. onResume picks the best enabled location provider
 * and registers a listener. Each location fix centres the map and starts a SearchLocalDeals task.
 * The task's result comes back through onSearchFinished, which swaps in a new DealsOverlay built
 * from the shared deals list. Because the overlay reads deals by index, openDetailsScreen can map
 * a focused marker back to its deal. onPause stops location updates, and onResume registers them
 * again.
 */
package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.Adapter.DealsListAdapter;
import com.lanvevo.AccessoryDroid.DTO.LocalSearchObject;
import com.lanvevo.AccessoryDroid.DTO.local_search_json_obj.LocalDeal;
import com.lanvevo.AccessoryDroid.DTO.map_objects.LabelsItemizedOverlay;
import com.lanvevo.AccessoryDroid.Listener.LocalSearchUpdateListener;
import com.lanvevo.AccessoryDroid.Listener.MapLabelInterface;
import com.lanvevo.AccessoryDroid.Tasks.SearchLocalDeals;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Waits for a location fix, searches for deals around it and shows each on the map; a tapped
 * deal's label opens its details.
 */
public class LocalDealsMapActivity extends MapActivity implements LocalSearchUpdateListener, MapLabelInterface {

	private MapView mapView;
	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * Current marker overlay; it is null until the first search returns, and each later search
	 * replaces it rather than updating it.
	 */
	private DealsOverlay dealsOverlay;
	/**
	 * Deals behind the overlay; item i of dealsOverlay is built from element i, so the two must
	 * change together.
	 */
	private List<LocalDeal> deals = new ArrayList<LocalDeal>();
	/**
	 * Minimum time between location updates in milliseconds: 600 * 100 = 60000, one minute.
	 */
	private final int locationUpdateTime = 600 * 100;
	/**
	 * Used twice: as the minimum movement in meters between location updates, and as the search
	 * radius.
	 */
	private final int locationDistance = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_map_screen);
		mapView = (MapView) findViewById(R.id.map);
		// Ads load only when the paid_version flag resource is false.
		if (!getResources().getBoolean(R.bool.paid_version)) {
			AdView adview = new AdView(this, AdSize.BANNER, getString(R.string.adMobTrackingID));
			((LinearLayout) findViewById(R.id.adView)).addView(adview);
			adview.loadAd(new AdRequest());
		}
		findViewById(R.id.deals_list_Btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LocalDealsMapActivity.this, LocalDealsActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setCostAllowed(true);
		// Passing true makes getBestProvider return only an enabled provider, or null when none is
		// enabled.
		String locationProvider = locationManager.getBestProvider(criteria, true);
		// With no enabled provider, the dialog offers the location settings and no listener is
		// registered.
		if (locationProvider == null) {
			new AlertDialog.Builder(this)
					.setTitle("Error!")
					.setIcon(R.drawable.alert_dialog_icon)
					.setMessage(R.string.no_providers)
					.setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int which) {
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							finish();
						}
					}).setNegativeButton("Cancel", null).show();
			return;
		}
		// A new listener is made on each resume; the previous one was removed in onPause.
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				// GeoPoint takes microdegrees, so a latitude of 40.5 becomes 40500000.
				GeoPoint here = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
				mapView.getController().setCenter(here);
				mapView.getController().setZoom(9);
				LocalSearchObject searchObject = new LocalSearchObject();
				searchObject.setLocation(location);
				searchObject.setRadius(locationDistance);
				new SearchLocalDeals(LocalDealsMapActivity.this, searchObject).execute();
			}

			public void onProviderDisabled(String provider) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
		locationManager.requestLocationUpdates(locationProvider, locationUpdateTime, locationDistance, locationListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is null when no provider was found on the first resume, so there is nothing
		// to remove.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void showProgressBar(boolean show) {
	}

	public void onSearchFinished(List<LocalDeal> data) {
		// A null result only shows a toast; the previous overlay and deals stay on the map.
		if (data == null) {
			Toast.makeText(this, "No deals found nearby", Toast.LENGTH_LONG).show();
			return;
		}
		// deals must be set before the new overlay is built, because its constructor calls
		// populate, which reads size and createItem from this list.
		deals = data;
		// The old overlay is removed first so markers don't stack; on the first search it is null
		// and nothing is removed.
		mapView.getOverlays().remove(dealsOverlay);
		dealsOverlay = new DealsOverlay();
		mapView.getOverlays().add(dealsOverlay);
	}

	/**
	 * Opens the details of the deal whose label is shown.
	 */
	public void openDetailsScreen() {
		// Finds the deal by comparing points. The first item at the focused point wins, so of two
		// deals at the same spot the earlier one opens. Index i is valid for deals because
		// createItem built item i from deals.get(i).
		OverlayItem focus = dealsOverlay.getFocus();
		for (int i = 0; i < dealsOverlay.size(); i++) {
			if (dealsOverlay.getItem(i).getPoint().equals(focus.getPoint())) {
				startActivity(DealsListAdapter.detailsIntent(this, deals.get(i)));
				return;
			}
		}
	}

	/**
	 * One marker a deal, at its merchant's first location.
	 */
	private class DealsOverlay extends LabelsItemizedOverlay<OverlayItem> {

		DealsOverlay() {
			// boundCenterBottom anchors the marker's bottom centre on the point. populate calls
			// size and createItem, so deals must already hold the new list.
			super(boundCenterBottom(getResources().getDrawable(R.drawable.marker)), mapView, LocalDealsMapActivity.this);
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			LocalDeal deal = deals.get(i);
			// Only the merchant's first location is used, so a merchant with several places gets
			// one marker.
			GeoPoint point = new GeoPoint((int) (deal.merchant.locations.get(0).lat * 1E6),
					(int) (deal.merchant.locations.get(0).lng * 1E6));
			return new OverlayItem(point, deal.title, deal.description);
		}

		@Override
		public int size() {
			return deals.size();
		}
	}
}
