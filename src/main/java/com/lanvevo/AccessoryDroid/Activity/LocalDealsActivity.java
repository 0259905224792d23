package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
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
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.Adapter.DealsListAdapter;
import com.lanvevo.AccessoryDroid.DTO.LocalSearchObject;
import com.lanvevo.AccessoryDroid.DTO.local_search_json_obj.LocalDeal;
import com.lanvevo.AccessoryDroid.Listener.LocalSearchUpdateListener;
import com.lanvevo.AccessoryDroid.Tasks.SearchLocalDeals;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Waits for a location fix, searches for deals near it, and lists the results.
 */
public class LocalDealsActivity extends Activity implements LocalSearchUpdateListener {

	private AdView adview;
	private ListView dealsList;
	
	// ************************************************************ //
	// Routines to manage the logic finding and doing the search
	private LocalSearchObject searchObject;
	/**
	 * Replaced by each non-null search result.
	 */
	private List<LocalDeal> _linkAL = null;
	
	private LocationManager locationManager;
	private GPSLocationListener locationListener;
	// Which provider to use to get location
	private String locationProvider = "none";
	
	// The minimum time between location events in milliseconds 
	private final int locationUpdateTime = 600*100;
	// The minimum distance in meters required to get update calls  
	private final int locationDistance = 50;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_store_local_deals);
		widgetsInit();
		
		_linkAL = new ArrayList<LocalDeal>();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// searchObject stays null until the first fix. After that, each resume re-runs the search
		// with the saved location and does not register for new updates.
		if(searchObject == null){
			// Acquire a reference to the system Location Manager
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	
			// Define the criteria how to select the location provider 
			Criteria criteria = new Criteria();
			  // These settings accept any accuracy and power use and allow paid providers, so
			  // getBestProvider can pick any provider that is enabled.
			  criteria.setAccuracy(Criteria.NO_REQUIREMENT); //default
			  criteria.setAltitudeRequired(false);//default
			  criteria.setBearingRequired(false);//default
			  criteria.setCostAllowed(true);
			  criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
			  
			// Get the name of the best provider
			locationProvider = locationManager.getBestProvider(criteria, true);
			
			// If no suitable provider is found, null is returned.
			if (locationProvider != null) {
				// getBestProvider was asked for enabled providers only, so a non-null name can be
				// used straight away.
				locationListener = new GPSLocationListener();
		
				// Register the listener with the Location Manager to receive location updates
				locationManager.requestLocationUpdates(locationProvider, locationUpdateTime, locationDistance, locationListener);
			}
			else{
				// alert user that a location provider needs to be enabled
				new AlertDialog.Builder(this)
						.setTitle("Error!")
						.setIcon(R.drawable.alert_dialog_icon)
						.setMessage(R.string.no_providers)
						.setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int which) {
								// Open the location source settings
								Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								// Opens the location settings and finishes this screen. Cancel
								// leaves the screen open with no listener and no search.
								LocalDealsActivity.this.startActivity(myIntent);
								finish();
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int which) {
								// do nothing
							}
						}).show();
			}
		}else{
			// We've set the searchObject so do the search
			SearchLocalDeals search = new SearchLocalDeals(this, searchObject);
			search.execute();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Remove the locationListener updates when Activity is paused
		if (locationListener != null) {
			// locationManager is always set when locationListener is, so this cannot dereference
			// null.
			locationManager.removeUpdates(locationListener);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the free build's ad view.
		if (adview != null) {
			adview.destroy();
		}
	}

	/**
	 * AdMob and init widgets
	 */
	private void widgetsInit(){
		// Look up the AdView as a resource and load a request.
		if (!getResources().getBoolean(R.bool.paid_version)) {
			Log.d("Android All Store free", "Requesting for Ad");
			// Free build only; the ad request carries the keyword Sale.
			adview = new AdView(this, AdSize.BANNER, getString(R.string.adMobTrackingID));
			LinearLayout layout = (LinearLayout) findViewById(R.id.adwhirl_layout);
			layout.addView(adview);
			AdRequest adReq = new AdRequest();
			Set<String> set = new HashSet<String>();
			set.add("Sale");
			adReq.setKeywords(set);
			adview.loadAd(adReq);
		}	
			
		// Must be set before onSearchFinished runs, since results are bound to this list.
		dealsList = (ListView) findViewById(R.id.deals_List);
	}

	// ************************************************************ //
	// Routines to manage the gps location listener

	private class GPSLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			// Each fix replaces searchObject and starts a new search. The radius given is the same
			// 50 used as the update distance.
			Toast.makeText(LocalDealsActivity.this, "location received\nlat = "+ location.getLatitude()+ "\nlong = " + location.getLongitude(), Toast.LENGTH_LONG).show();
			
			// create the search parameter for location and radius
			searchObject = new LocalSearchObject();
			searchObject.setLocation(location);
			searchObject.setRadius(locationDistance);
			SearchLocalDeals search = new SearchLocalDeals(LocalDealsActivity.this, searchObject);
			search.execute();
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
	
	// ************************************************************ //
	// Routines to manage the search listener
	@Override
	public void showProgressBar(boolean show) {}

	@Override
	public void onSearchFinished(List<LocalDeal> data) {
		// Only a null result shows the toast. An empty list is bound to the list view and shows no
		// rows.
		if(data == null){
			Toast.makeText(this, "No deals found nearby", Toast.LENGTH_LONG).show();
		}else{
			_linkAL = data;		
			
			// Each deal is laid out using row_promotion.
			DealsListAdapter dealsAdapter = new DealsListAdapter(this, R.layout.row_promotion, _linkAL);
			dealsList.setAdapter(dealsAdapter);
		}
	}

}
