/*
 * Lists sale promotions and searches for them, either across stores or around the device's last
 * known location. setupActivity builds the screen, picks a location provider, adds a banner ad in
 * the free build and binds the adapter; it runs again on every configuration change. The search
 * toggle, a category picked from the dialog and a category returned as an activity result all lead
 * to doSearch. doSearch copies the two text fields into a shared search object and starts a
 * DoSearchTask unless a search is already in progress. The task's background step replaces the
 * shared link list, and its post step copies that list into ProductAdapter, which renders each
 * promotion's HTML in a WebView and opens tapped links in a browser.
 */
package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanvevo.AccessoryDroid.Beans.CategoryBean;
import com.lanvevo.AccessoryDroid.Beans.PromotionSearchBean;
import com.lanvevo.AccessoryDroid.DTO.LinkDTO;
import com.lanvevo.AccessoryDroid.DTO.PromotionSearchDTO;
import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.SuperShopper.StoreView;
import com.lanvevo.android.util.CustomExceptionHandler;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SaleActivity extends BaseListActivity implements View.OnClickListener {

	/**
	 * Store names from a string array resource, passed unchanged to every search.
	 */
	private String[] searchStores;

	private ToggleButton ibSearch;
	private ImageView ibSaveSearch;
	/**
	 * Held so the category dialog's own item handler can dismiss it.
	 */
	private AlertDialog _alertDialog = null;
	private Button bMap, bStore, bWatchList;

	private ProductAdapter _productAdapter;
	private LocationManager _locationManager;
	private String _bestProvider;

	/**
	 * Set in doSearch before the task starts and cleared only in onPostExecute; while it is true,
	 * further doSearch calls only record the tracking event.
	 */
	private boolean _isSearching;

	/**
	 * This first instance is never executed; it only gives doSearch a status to check before the
	 * first real task replaces it.
	 */
	private DoSearchTask _doSearchTaskObj = new DoSearchTask();

	/**
	 * Shared across threads: doSearch fills it on the UI thread, while onPreExecute and
	 * doInBackground read it.
	 */
	private PromotionSearchDTO searchForDTO;
	/**
	 * doInBackground replaces it with each search's results, and onPostExecute copies its entries
	 * into the adapter.
	 */
	private ArrayList<LinkDTO> _linkAL = null;
	/**
	 * True when the search toggle is unchecked; it is only updated on a toggle click, so a search
	 * started from a category choice reuses the last value (false until the toggle is first
	 * clicked).
	 */
	private boolean isLocalSearch;

	// onCreate Event

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_store_sales);
		setupActivity();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilding here creates new views, a new adapter with an empty list and a new search
		// object, so rows shown before the change are not carried over.
		setContentView(R.layout.tab_store_sales);
		setupActivity();
	}

	private void setupActivity() {
		// Capture uncaught Exceptions
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
				null, null));

		Log.i("SaleActivity", "onCreate");

		_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);

		// The second argument limits the choice to enabled providers, so this is null when none is
		// enabled; doInBackground checks for that.
		_bestProvider = _locationManager.getBestProvider(criteria, true);

		// The ad view created here is reused by doSearch under the same free-build check.
		if (!getResources().getBoolean(R.bool.paid_version)) {
			Log.d("Android All Store free", "Requesting for Ad");
			// Create the adView
			adview = new AdView(this, AdSize.BANNER, getResources().getString(
					R.string.adMobTrackingID));

			LinearLayout layout1 = (LinearLayout) findViewById(R.id.ad_inc_store_fields);
			layout1.addView(adview);

			AdRequest adReq = new AdRequest();
			Set<String> set = new HashSet<String>();
			set.add("Sale");
			adReq.setKeywords(set);
			adview.loadAd(adReq);
		}

		// establish listeners
		etCategory = (EditText) findViewById(R.id.etCategory);
		etSearchFor = (EditText) findViewById(R.id.etSearchFor);
		ibSearch = (ToggleButton) findViewById(R.id.ibSearch);
		ibSaveSearch = (ImageView) findViewById(R.id.ibSaveSearch);

		bWatchList = (Button) findViewById(R.id.bWatchList);
		bStore = (Button) findViewById(R.id.bStore);
		// The sales tab button is hidden on this screen.
		findViewById(R.id.bSales).setVisibility(View.GONE);
		findViewById(R.id.bMap).setOnClickListener(this);
		bWatchList.setOnClickListener(this);
		bStore.setOnClickListener(this);
		etCategory.setOnClickListener(this);
		ibSearch.setOnClickListener(this);
		ibSaveSearch.setOnClickListener(this);

		searchForDTO = new PromotionSearchDTO();

		searchStores = _res.getStringArray(R.array.SearchStoreArray);

		tracker.trackPageView("/SaleActivity");

		_linkAL = new ArrayList<LinkDTO>();

		// The adapter is bound to the link list created just above.
		_productAdapter = new ProductAdapter(this, R.layout.row_promotion,
				_linkAL);
		setListAdapter(_productAdapter);
	}

	/**
	 * Shows the toast, starts the target with request code 1, then finishes this activity so it is
	 * not left behind the target.
	 */
	private void startActivityWithToast(Class<?> className,
			int resId4String) {
		Toast.makeText(this, getString(resId4String), Toast.LENGTH_SHORT).show();
		Intent i = new Intent(this, className);
		startActivityForResult(i, 1);
		finish();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.bWatchList) {
			startActivityWithToast(WatchListActivity.class, R.string.WatchList_Toast_Msg);
		} else if (v.getId() == R.id.bStore) {
			startActivityWithToast(StoreView.class, R.string.Store_Toast_Msg);
		} else if (v.getId() == R.id.bMap) {
			startActivityWithToast(LocalDealsMapActivity.class, R.string.SaleMap_Toast_Msg);
		} else if (v.getId() == R.id.ibSearch) {
			_productAdapter.clear();
			// For example, an unchecked toggle gives isChecked() false, so isLocalSearch becomes
			// true and the next search uses the location.
			isLocalSearch = !ibSearch.isChecked();
			doSearch();
		} else if (v.getId() == R.id.etCategory) {
			// Builds the shared category list when it is null or empty, before the picker opens.
			if (ShopperSettings.appSettingDTO._accessoryCategories == null
					|| ShopperSettings.appSettingDTO._accessoryCategories
							.size() == 0) {
				new CategoryBean().createCategoryList();
			}
			selectCategory();
		}
	}

	/**
	 * Offers the category names from the string resource; picking one fills the field and
	 * searches, and "Search All" empties the field so the search has no category. An empty
	 * resource array hands off to MyIntents.productCategory instead.
	 */
	private void selectCategory() {
		final String[] workArr = _res.getStringArray(R.array.CategoryArray);
		if (workArr.length > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Pick a category");
			builder.setItems(workArr, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					etCategory.setText(workArr[item]);
					if (workArr[item].equals("Search All")) {
						etCategory.setText("");
					}
					// Any failure while dismissing is printed, and the search below still runs.
					try {
						_alertDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					doSearch();
				}
			});
			_alertDialog = builder.create();
			_alertDialog.show();
		} else {
			MyIntents.productCategory(this, _res
					.getStringArray(R.array.CategoryArray));
		}
	}

	private void doSearch() {
		// Both values are trimmed, so a field holding only spaces counts as empty.
		searchForDTO.category = etCategory.getText().toString().trim();
		searchForDTO.filter = etSearchFor.getText().toString().trim();
		// The event is recorded on every call, even when the search is then skipped because one is
		// running.
		tracker.trackEvent("Clicks", // Category
				"SearchPromotion", // Action
				searchForDTO.getActiveSearch(),
				2);

		// look if we are already searching
		if (!_isSearching) {

			if (!getResources().getBoolean(R.bool.paid_version)) {
				// Ad keywords are refreshed with the current category and filter text.
				AdRequest adReq = new AdRequest();
				Set<String> set = new HashSet<String>();
				set.add(searchForDTO.category);
				set.add(searchForDTO.filter);
				adReq.setKeywords(set);
				adview.loadAd(adReq);

			}

			_isSearching = true;
			_productAdapter.clear();

			// A running task is never restarted; otherwise a fresh task is needed because an
			// AsyncTask instance can execute only once.
			if (_doSearchTaskObj.getStatus() != AsyncTask.Status.RUNNING) {
				_doSearchTaskObj = new DoSearchTask();
				// The empty URL array is ignored by doInBackground.
				_doSearchTaskObj.execute(new java.net.URL[0]);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("SaleActivity", "onActivityResult " + requestCode + " "
				+ resultCode);
		// Switches on the result code, not the request code: code 1 means a category was chosen,
		// and its text is read from ShopperSettings.SelectedCategory rather than from the returned
		// Intent; every other code is ignored.
		switch (resultCode) {
		case 1: {
			String categoryText = (String) ShopperSettings.SelectedCategory
					.get("text");
			etCategory.setText(categoryText);

			doSearch();
			break;
		}

		default: // Failure or cancel
			break;
		}
	}

	// SubClasses

	private class ProductAdapter extends ArrayAdapter<LinkDTO> {

		/**
		 * The same list the ArrayAdapter was built on, read by getView to fetch the entry for each
		 * row.
		 */
		private final ArrayList<LinkDTO> items;
		private LayoutInflater vi;

		public ProductAdapter(Activity activity, int textViewResourceId,
				ArrayList<LinkDTO> items) {
			super(activity, textViewResourceId, items);
			this.items = items;

			// Each new adapter replaces the shared image loader in ShopperSettings.
			ShopperSettings.imageLoader = new ImageLoader(activity, 100L);
			vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated only when there is no recycled view; its holder is kept in the
			// view tag so recycled rows skip the lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = vi.inflate(R.layout.row_promotion, null);

				holder.webView = (WebView) convertView
						.findViewById(R.id.webview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LinkDTO productDTO = items.get(position);

			// A null entry returns the row unchanged.
			if (productDTO != null) {
				Log.d("SaleActivity", productDTO.getLink_destination());
				String link = productDTO.getLink_code_html();

				String summary = "<html><body>" + Html.fromHtml(link)
						+ "</body></html>";

				try {
					// A promotion that fails to load is blanked and hidden so it leaves no empty
					// frame; a recycled row is shown again for the next promotion.
					holder.webView.setVisibility(View.VISIBLE);
					// A new client is attached on every bind so each row's handlers act on its own
					// WebView.
					holder.webView.setWebViewClient(new WebViewClient() {
						@Override
						public void onReceivedError(WebView view, int errorCode,
								String description, String failingUrl) {
							view.loadData("<html><body></body></html>",
									"text/html", "utf-8");
							view.setVisibility(View.GONE);
						}

						// Every navigation from a promotion goes to an external browser and is
						// tracked; returning true stops the WebView from loading the URL itself.
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(browserIntent);
							
							tracker.trackEvent("Button", // Category
									"showPromotionHREF", // Action
									url, // Label
									1);
							return true;
						}
					});
				}

				catch (Exception e) {
					e.printStackTrace();
				}

				// Loaded after the client is set so a load error reaches onReceivedError above.
				holder.webView.loadData(summary, "text/html", "utf-8");

			}
			return convertView;
		}

		private class ViewHolder {
			public WebView webView;
		}
	}

	private class DoSearchTask extends AsyncTask<java.net.URL, Integer, Long> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		private ProgressDialog dialog = null;

		@Override
		protected void onPostExecute(Long result) {

			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Log.i("SaleActivity", "_linkAL.size():" + _linkAL.size());
			// Entries are added to the adapter one by one; an empty result shows a "no items"
			// toast instead.
			if (_linkAL != null && _linkAL.size() > 0) {
				for (int i = 0; i < _linkAL.size(); i++) {
					LinkDTO pDTO = _linkAL.get(i);

					_productAdapter.add(pDTO);
				}
			} else if (_linkAL.size() == 0) {
				Toast.makeText(SaleActivity.this,
						getString(R.string.main_no_items), Toast.LENGTH_LONG)
						.show();
			}

			_productAdapter.notifyDataSetChanged();
			// Clearing the flag here lets the next doSearch call start a task.
			_isSearching = false;
		}

		@Override
		protected void onPreExecute() {
			String searchText = "";
			// With no active search text the plain wait message is shown; otherwise the search
			// text is appended after a space.
			if (searchForDTO.getActiveSearch().length() == 0) {
				searchText += _res.getText(R.string.toast_wait_NoSearchFor);
			} else {
				searchText += _res.getText(R.string.toast_wait_SearchFor) + " "
						+ searchForDTO.getActiveSearch();
			}

			// Collapses each double space into one, for example where the resource text already
			// ends in a space before the added separator.
			searchText = searchText.replaceAll("  ", " ");

			dialog = ProgressDialog.show(SaleActivity.this,
					_res.getText(R.string.toast_wait_msg), searchText, true);
		}

		/**
		 * Runs off the UI thread and returns null; its only output is the replaced _linkAL.
		 */
		@Override
		protected Long doInBackground(java.net.URL... params) {

			PromotionSearchBean psb = new PromotionSearchBean(SaleActivity.this);
			if (!isLocalSearch) {
				_linkAL = psb.findProducts(searchStores, searchForDTO);
			} else {
				// With no provider enabled there is no fix to ask for.
				Location loc = _bestProvider == null ? null : _locationManager
						.getLastKnownLocation(_bestProvider);

				// Uses the last known fix only; no new location update is requested.
				if (loc != null) {
					double lat = loc.getLatitude();
					double lng = loc.getLongitude();

					_linkAL = psb.findProducts(searchStores, searchForDTO, lat,
							lng);
				} else {
					// No search ran, so no earlier results are shown again.
					_linkAL = new ArrayList<LinkDTO>();
					// The toast is posted to the UI thread because this code runs on the
					// background thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(SaleActivity.this,
									"location unavailable, unable to search",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			return null;
		}
	}
}
