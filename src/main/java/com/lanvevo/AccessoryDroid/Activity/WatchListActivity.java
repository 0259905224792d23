/*
 * Shows the shared watch list, ShopperSettings.watchProductAL, which is reloaded through
 * WatchListBean on each resume and drawn by ProductAdapter. Tapping a row, or choosing details
 * from the long-press menu, looks up the rule's model product in ShopperSettings.productAL by text
 * and price and opens it as the active product. The menu can also hand a rule to the edit screen
 * through ShopperSettings._WatchListProduct, or delete it after a confirm dialog. The tab buttons
 * open another screen and finish this one. Ad keywords are built from the watched titles.
 */
package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.Beans.WatchListBean;
import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.WatchProductDTO;
import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.SuperShopper.StoreView;
import com.lanvevo.android.util.CustomExceptionHandler;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WatchListActivity extends BaseListActivity implements View.OnClickListener {
	private String EDIT_WATCH;
	private String PRODUCT_DETAILS;
	private String DELETE;
	/**
	 * Filled with the three menu titles in setupActivity. It is static, so every instance shares
	 * it.
	 */
	private static CharSequence[] items;

	private Resources _res = null;
	private ProductAdapter _productAdapter;

	private ImageLoader _imageLoaderFavIcon = null;
	private ImageLoader _imageLoader = null;
	private Button bDeleteWatchItem;
	private Button bAddWatchItem;
	private Button bScanWatchList;
	private Button bWatchList;
	private Button bSales;
	private Button bStore;
	private Button bMap;
	private AdView adview;
	private WatchListBean _WatchListBean = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WatchListActivity", "onCreate");
		setContentView(R.layout.tab_store_watchlist);	
		setupActivity();
	}

	public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        // The old ad view is freed before setup makes a new one, and the new one is loaded
	        // here, since resume does not run after a handled change.
	        if (adview != null)
	        	adview.destroy();
	        setContentView(R.layout.tab_store_watchlist);
	        setupActivity();
	        if (adview != null)
	        	adview.loadAd(new AdRequest());
	  }
		
	/**
	 * Binds views and listeners to the current layout. It runs from onCreate and again after each
	 * configuration change, once setContentView has replaced the views. The ad is created here but
	 * loaded in onResume or onConfigurationChanged.
	 */
	private void setupActivity() {
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
				null, null));
		final ListView listview = getListView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Row position indexes ShopperSettings.watchProductAL, the same list the adapter
				// draws, so rows and rules line up.
				WatchProductDTO watchProductRule = ShopperSettings.watchProductAL.get(position);
				// Details open only when the rule's model product is found in the loaded product
				// list; that match becomes the active product.
				int index = getFromProductList(watchProductRule.getModelProductDTO());
				if (index != -1) {
					ProductDTO productDTO = ShopperSettings.productAL.get(index);
					
					// Set active product
                	ShopperSettings._activeProduct = productDTO;
                	MyIntents.productDetails(WatchListActivity.this);
                
				}else{
					Toast.makeText(WatchListActivity.this.getApplicationContext(), 
							"Information not available", Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {

			_res = this.getResources();
			// Menu titles are read once from resources, so the menu built later and the title
			// matching use identical strings.
			EDIT_WATCH = _res.getString(R.string.EDIT_WATCH);
			PRODUCT_DETAILS = _res.getString(R.string.PRODUCT_DETAILS);
			DELETE = _res.getString(R.string.DELETE);

			items = new CharSequence[3];
			items[0] = EDIT_WATCH;
			items[1] = PRODUCT_DETAILS;
			items[2] = DELETE;

			bScanWatchList = (Button) findViewById(R.id.bScanWatchList);
			bAddWatchItem = (Button) findViewById(R.id.bAddWatchItem);
			bDeleteWatchItem = (Button) findViewById(R.id.bDeleteWatchItem);
			
			bDeleteWatchItem.setOnClickListener(this);
			bAddWatchItem.setOnClickListener(this);
			bScanWatchList.setOnClickListener(this);

			bWatchList = (Button) findViewById(R.id.bWatchList);
			bSales = (Button) findViewById(R.id.bSales);
			bStore = (Button) findViewById(R.id.bStore);
			bMap = (Button) findViewById(R.id.bMap);


			bWatchList.setOnClickListener(this);
			bSales.setOnClickListener(this);
			bStore.setOnClickListener(this);
			bMap.setOnClickListener(this);
			
			_imageLoaderFavIcon = new ImageLoader(getApplicationContext(), 25);
			_imageLoader = new ImageLoader(getApplicationContext(), 100);

			// tab is on the watch list page
			bWatchList.setVisibility(View.GONE);
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}


		//Start Google Analytics code

		tracker = GoogleAnalyticsTracker.getInstance();

		// The tracker is started on every setup call, including after a configuration change.
		tracker.start(_res.getString(R.string.googleTrackingID), this);
				
		tracker.setDispatchPeriod(5);

		tracker.trackPageView("/WatchList");
			
		//Create an ad.
		if (!getResources().getBoolean(R.bool.paid_version))
		{
			Log.d("Android All Store free", "Requesting for Ad");
			adview = new AdView(this, AdSize.BANNER, getResources().getString(R.string.adMobTrackingID));

			//Add the adView to it
			LinearLayout layout= (LinearLayout)findViewById(R.id.ad_tab_store_watchlist);
			layout.addView(adview);

		}

		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());
	}
	
	/**
	 * Linear search of ShopperSettings.productAL for the first entry whose text and price both
	 * equal the model product's. It returns -1 for a null model or when nothing matches. Example:
	 * with two entries of the same text at prices 5 and 7 and a model priced 7, index 1 is
	 * returned.
	 */
	private int getFromProductList(ProductDTO watchProductRule) {

		if (watchProductRule != null){
			for (int i = 0; i < ShopperSettings.productAL.size();i++){
				ProductDTO productDTO = ShopperSettings.productAL.get(i);
				
				if (watchProductRule.getText().equals(productDTO.getText()) ) {
					if (watchProductRule.getPrice().equals(productDTO.getPrice()) ) {
						return i;	
					}
				}
			}
			return -1;
		}
		return -1;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    // onContextItemSelected tells items apart by comparing against these same titles, not by
	    // position.
	    menu.add(EDIT_WATCH);
	    menu.add(PRODUCT_DETAILS);
	    menu.add(DELETE);
	    super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	 public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row, which is also an index into
		// ShopperSettings.watchProductAL.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    if (item.getTitle().equals(EDIT_WATCH)) {
            	WatchProductDTO watchProductRule = ShopperSettings.watchProductAL.get(info.position);
            	// The rule goes to the edit screen through the shared slot, which that screen
            	// reads and clears. The edit screen then works on this same object.
            	ShopperSettings._WatchListProduct = watchProductRule;
				MyIntents.watchListEdit(this);
	    } else if (item.getTitle().equals(PRODUCT_DETAILS)) {
	        	WatchProductDTO watchProductRule = ShopperSettings.watchProductAL.get(info.position);
	        	int index = getFromProductList(watchProductRule.getModelProductDTO());
				if (index != -1) {
					ProductDTO productDTO = ShopperSettings.productAL.get(index);
					
					// Set active product
	            	ShopperSettings._activeProduct = productDTO;
	            	MyIntents.productDetails(WatchListActivity.this);
	            
				}else{
					Toast.makeText(WatchListActivity.this.getApplicationContext(), 
							"Information not available", Toast.LENGTH_SHORT).show();
				}
	    } else if (item.getTitle().equals(DELETE)) {
	    	showDeleteDialog(info.position);
	    }
		
	    return super.onContextItemSelected(item);
	}
	
	public void showDeleteDialog(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm Delete");
		builder.setMessage("Are you sure want to delete?\n");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The index is the menu position captured when the dialog opened. It is removed
				// straight from the shared list, and the list is saved.
				ShopperSettings.watchProductAL.remove(index);
				_WatchListBean.saveWatchList();
				// The adapter wraps ShopperSettings.watchProductAL itself, so the removal shows
				// once it is notified.
				_productAdapter.notifyDataSetChanged();
				return;
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	    if (adview != null)
	        	adview.destroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("WatchListActivity", "onResume");
		// A new bean is built on each resume and reloads the watch list, so changes saved on the
		// edit screen show when the user returns.
		_WatchListBean = new WatchListBean(getApplicationContext());
		_WatchListBean.loadWatchList();
		
		AdRequest adReq = new AdRequest();
		
		//Add the keywords: a fixed one plus the watched product titles
		Set<String> strSet = new HashSet<String>();
		strSet.add("Shopping");
		
		if (ShopperSettings.watchProductAL != null){
			// The adapter is replaced only when the shared list exists; otherwise any earlier
			// adapter stays in place.
			_productAdapter = new ProductAdapter(this, R.layout.row_product, ShopperSettings.watchProductAL );
			setListAdapter(_productAdapter);
			
			
			for (WatchProductDTO w: ShopperSettings.watchProductAL){
				if (w.getProductTitle().length() > 0)
					strSet.add(w.getProductTitle());
			}
			
		}
		//Add the keywords to the Request
		adReq.setKeywords(strSet);
		// This uses the same paid-version check as setupActivity, so adview exists whenever it is
		// loaded here.
		if (!getResources().getBoolean(R.bool.paid_version))
		{
			adview.loadAd(adReq);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("WatchListActivity", "onStart");
	}

	/**
	 * Draws each watch rule as a row. items is the same list passed to the ArrayAdapter base, so
	 * changes to the shared list show after notifyDataSetChanged.
	 */
	private class ProductAdapter extends ArrayAdapter<WatchProductDTO> {
		private final ArrayList<WatchProductDTO> items;
		private final Activity activity;

		public ProductAdapter(Activity activity, int textViewResourceId,
				ArrayList<WatchProductDTO> items) {
			super(activity.getApplicationContext(), textViewResourceId, items);
			this.activity = activity;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			try {

				WatchProductDTO watchProductRule = items.get(position);
				// A recycled row is reused; a new one is inflated only when none is given.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.row_watchlist, null);
				}
				if (watchProductRule != null) {


					TextView tvDesc = (TextView) v.findViewById(R.id.toptext);
					TextView tvPrice = (TextView) v.findViewById(R.id.pricetext);
					ImageView ivImage = (ImageView) v.findViewById(R.id.icon);

					TextView tvLowPrice = (TextView) v.findViewById(R.id.tvLowPrice);


					// The description comes from the model product's text when there is one, else
					// from the purchase-by date plus the title when the date is used, else from the
					// title. A recycled row's picture is cleared first.
					ivImage.setImageDrawable(null);
					tvDesc.setText(watchProductRule.getProductTitle());
					if (watchProductRule.getModelProductDTO() != null){
    					Log.d("WatchListActivity", "getView:" + watchProductRule.getModelProductDTO().toString());
						_imageLoader.DisplayImage(watchProductRule.getModelProductDTO().getImageSmallHref(), activity, ivImage);
						Log.d("WatchListActivity", "tvDesc:" + tvDesc + " " + watchProductRule.getModelProductDTO().getMyText());
						tvDesc.setText(watchProductRule.getModelProductDTO().getMyText());
					}else if (watchProductRule.isCbUseDate()){

						   DateFormat formatter ; 
						   formatter = new SimpleDateFormat("MM/dd/yyyy");
						   String useDesc = formatter.format(watchProductRule.getPurchaseByDate()) + " " + watchProductRule.getProductTitle();
						   
						   tvDesc.setText(useDesc);	
					}
					// The left column shows the price when the rule was made; the right column
					// shows the last price recorded for the rule.
					tvPrice.setText("" + watchProductRule.getInitialPrice());
					tvLowPrice.setText("" + watchProductRule.getLastPrice());


				}
			} catch (Exception e) {
				// A row that fails is logged and returned as it stands, so one bad rule does not
				// stop the rest of the list.
				e.printStackTrace();
			}
			return v;
		}

	}



	@Override
	public void onClick(View v) {
		// Each tab button starts its screen and finishes this one, so tabs replace each other
		// rather than stacking. The watch list tab is hidden on this page.
		if (v == bWatchList) {
			Toast toast = Toast.makeText(this, getResources()
					.getString(R.string.WatchList_Toast_Msg),
					Toast.LENGTH_SHORT);
			toast.show();

			Intent i = new Intent(getApplicationContext(),
					WatchListActivity.class);
			startActivityForResult(i, 1);
			finish();
		} else if (v == bSales) {
			Toast toast = Toast.makeText(this, getResources()
					.getString(R.string.Promotion_Toast_Msg),
					Toast.LENGTH_SHORT);
			toast.show();

			Intent i = new Intent(getApplicationContext(), SaleActivity.class);
			startActivityForResult(i, 1);
			finish();

		} else if (v == bStore) {
			Toast toast = Toast.makeText(this, getResources()
					.getString(R.string.Store_Toast_Msg), Toast.LENGTH_SHORT);
			toast.show();

			Intent i = new Intent(getApplicationContext(), StoreView.class);
			startActivityForResult(i, 1);
			finish();

		} else if (v == bMap) {
			Toast toast = Toast.makeText(this, getResources()
					.getString(R.string.SaleMap_Toast_Msg), Toast.LENGTH_SHORT);
			toast.show();

			Intent i = new Intent(getApplicationContext(), LocalDealsMapActivity.class);
			startActivityForResult(i, 1);
			finish();

		} else if (v == bAddWatchItem) {
			Toast toast = Toast.makeText(
					getApplicationContext(),
					"Not Implemented, use product detail screen to watch for an item",
					Toast.LENGTH_LONG);
		
			toast.show();
		} else if (v == bScanWatchList){
			// The scan button stays disabled while searchItems runs on this call and is enabled
			// again once it returns.
			bScanWatchList.setEnabled(false);
			_WatchListBean.searchItems();
			bScanWatchList.setEnabled(true);
		
		} else if (v == bDeleteWatchItem){
			Toast toast = Toast.makeText(
					getApplicationContext(),
					"TODO Not Implemented",
					Toast.LENGTH_SHORT);
		
			toast.show();
		}
	}

}
