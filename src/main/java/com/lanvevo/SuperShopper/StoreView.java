/*
 * Runs the main store search screen. onCreate wires the tab buttons, category field and search
 * toggle, starts store loading and schedules the repeating alarm. A search, started from the
 * toggle or after a category pick, copies both fields into searchForDTO and runs DoSearchTask.
 * That task's search bean can add rows while it works, and its final list then replaces them.
 * _isSearching keeps a second task from starting while one runs.
 */
package com.lanvevo.SuperShopper;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanvevo.AccessoryDroid.Activity.BaseListActivity;
import com.lanvevo.AccessoryDroid.Activity.LocalDealsMapActivity;
import com.lanvevo.AccessoryDroid.Activity.SaleActivity;
import com.lanvevo.AccessoryDroid.Activity.WatchListActivity;
import com.lanvevo.AccessoryDroid.Beans.CategoryBean;
import com.lanvevo.AccessoryDroid.Beans.ProductSearchBean;
import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.SearchForDTO;
import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.AccessoryDroid.Tasks.LoadStores;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

/**
 * Store search, the shopping app's main screen: loads the store catalog, searches every store of
 * SearchStoreArray for the words and category given, and opens a product's details.
 */
public class StoreView extends BaseListActivity implements View.OnClickListener {

	/**
	 * Store names from the SearchStoreArray resource, passed to every search.
	 */
	private String[] searchStores;
	private ToggleButton ibSearch;
	private ProductAdapter _productAdapter;
	private ProductSearchBean _productSearchBean;
	/**
	 * One object is reused for all searches; doSearch overwrites its fields and the background
	 * task reads them.
	 */
	private final SearchForDTO searchForDTO = new SearchForDTO();
	/**
	 * Created on the UI thread, so runnables the search beans post to it run there.
	 */
	private final Handler handler = new Handler();
	/**
	 * Set and cleared only on the UI thread, in doSearch and onPostExecute.
	 */
	private boolean _isSearching;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_storesearch);
		// These are static context fields shared with other classes; this screen sets them on each
		// create.
		ShopperSettings.mainContext = this;
		ShopperSettings.appContext = getApplicationContext();

		if (!getResources().getBoolean(R.bool.paid_version)) {
			adview = new AdView(this, AdSize.BANNER, getResources().getString(R.string.adMobTrackingID));
			((LinearLayout) findViewById(R.id.ad_inc_store_fields)).addView(adview);
			adview.loadAd(new AdRequest());
		}

		etCategory = (EditText) findViewById(R.id.etCategory);
		etSearchFor = (EditText) findViewById(R.id.etSearchFor);
		ibSearch = (ToggleButton) findViewById(R.id.ibSearch);
		// This screen is the store view, so its own tab button is hidden.
		findViewById(R.id.bStore).setVisibility(View.GONE);
		findViewById(R.id.bSales).setOnClickListener(this);
		findViewById(R.id.bWatchList).setOnClickListener(this);
		findViewById(R.id.bMap).setOnClickListener(this);
		etCategory.setOnClickListener(this);
		ibSearch.setOnClickListener(this);

		searchStores = _res.getStringArray(R.array.SearchStoreArray);
		_productSearchBean = new ProductSearchBean(getApplicationContext());
		_productAdapter = new ProductAdapter(this, new ArrayList<ProductDTO>());
		setListAdapter(_productAdapter);
		tracker.trackPageView("/StoreView");

		// Catalog loading runs as a task; the alarm scheduled below is the one OnAlarmReceiver
		// handles.
		new LoadStores(this).execute();
		MyIntents.preLoadIntents(this);
		MyIntents.setRepeatAlarm(this);
	}

	private void startActivityWithToast(Class<?> className, int resId4String) {
		Toast.makeText(this, getString(resId4String), Toast.LENGTH_SHORT).show();
		startActivityForResult(new Intent(this, className), 1);
		// finish closes the store screen, so switching tabs replaces it rather than stacking
		// screens.
		finish();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.bSales) {
			startActivityWithToast(SaleActivity.class, R.string.Promotion_Toast_Msg);
		} else if (v.getId() == R.id.bWatchList) {
			startActivityWithToast(WatchListActivity.class, R.string.WatchList_Toast_Msg);
		} else if (v.getId() == R.id.bMap) {
			startActivityWithToast(LocalDealsMapActivity.class, R.string.SaleMap_Toast_Msg);
		} else if (v.getId() == R.id.etCategory) {
			// The category list is built only when it is missing or empty.
			if (ShopperSettings.appSettingDTO._accessoryCategories == null
					|| ShopperSettings.appSettingDTO._accessoryCategories.size() == 0) {
				new CategoryBean().createCategoryList();
			}
			MyIntents.productCategory(this, _res.getStringArray(R.array.CategoryArray));
		} else if (v.getId() == R.id.ibSearch) {
			// The shared toggle means wide or local only on the sales tab.
			ibSearch.setChecked(false);
			doSearch();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The picked product is stored in a shared static field before the details screen is
		// opened.
		ShopperSettings._activeProduct = _productAdapter.getItem(position);
		MyIntents.productDetails(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. Any activity returning RESULT_CategorySelect fills the
		// field with the category's text and starts a search at once; Search All gives an empty
		// text.
		if (resultCode == ShopperSettings.RESULT_CategorySelect) {
			etCategory.setText((String) ShopperSettings.SelectedCategory.get("text"));
			doSearch();
		}
	}

	private void doSearch() {
		// Both fields are written before the busy check, and a running task shares this same
		// searchForDTO.
		searchForDTO.category = etCategory.getText().toString().trim();
		searchForDTO.filter = etSearchFor.getText().toString().trim();
		tracker.trackEvent("Clicks", "SearchProduct", searchForDTO.getActiveSearch(), 2);
		if (!_isSearching) {
			_isSearching = true;
			// Rows are cleared before the task starts, so rows the beans add while it works belong
			// to this search.
			_productAdapter.clear();
			new DoSearchTask().execute();
		}
	}

	/**
	 * Rows of row_product; the search beans add to it through the handler as products are found.
	 */
	public class ProductAdapter extends ArrayAdapter<ProductDTO> {
		private final Activity activity;
		private final ImageLoader imageLoader;

		public ProductAdapter(Activity activity, ArrayList<ProductDTO> items) {
			super(activity, R.layout.row_product, items);
			this.activity = activity;
			imageLoader = new ImageLoader(activity, 100);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// Inflated through the activity's service, since the adapter is an inner class; a
				// recycled convertView is reused as it is.
				v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_product, null);
			}
			ProductDTO productDTO = getItem(position);
			((TextView) v.findViewById(R.id.toptext)).setText(productDTO.getText());
			((TextView) v.findViewById(R.id.pricetext)).setText(productDTO.getBestDisplayPrice());
			// Each row loads two images: the product picture and the store's favicon.
			imageLoader.DisplayImage(productDTO.getImageSmallHref(), activity, (ImageView) v.findViewById(R.id.icon));
			imageLoader.DisplayImage(productDTO.getFavIcon(), activity, (ImageView) v.findViewById(R.id.favIcon));
			return v;
		}
	}

	private class DoSearchTask extends AsyncTask<Void, Void, ArrayList<ProductDTO>> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			String searchText = _res.getText(R.string.toast_wait_SearchFor) + " " + searchForDTO.getActiveSearch();
			// An indeterminate dialog, shown on the UI thread before doInBackground starts.
			dialog = ProgressDialog.show(StoreView.this, _res.getText(R.string.toast_wait_msg), searchText, true);
		}

		@Override
		protected ArrayList<ProductDTO> doInBackground(Void... params) {
			// Runs off the UI thread; the adapter and handler let the bean show products before
			// this returns.
			return _productSearchBean.findProducts(searchStores, searchForDTO, false, _productAdapter, handler);
		}

		@Override
		protected void onPostExecute(ArrayList<ProductDTO> result) {
			dialog.dismiss();
			Log.i("StoreView", "found " + result.size());
			ShopperSettings.productAL = result;
			// The rows added while searching are cleared and replaced by the returned list, which
			// also becomes the shared ShopperSettings.productAL.
			_productAdapter.clear();
			_productAdapter.addAll(result);
			if (result.size() == 0) {
				Toast.makeText(StoreView.this, getString(R.string.main_no_items), Toast.LENGTH_LONG).show();
			}
			// Cleared last, so another search can start only after the results are shown.
			_isSearching = false;
		}
	}
}
