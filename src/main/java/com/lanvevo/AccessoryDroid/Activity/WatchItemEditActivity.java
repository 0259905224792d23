/*
 * Edits one watch rule for a product: either a new rule built from ShopperSettings._activeProduct,
 * or an existing one handed over by the watch list in ShopperSettings._WatchListProduct. onCreate
 * fills the form from the rule. A pick in the percent spinner turns the rule's last price into a
 * target low price shown in tvLowPrice. The save button copies the whole form back into the rule
 * through validated, and then WatchListBean.addItem stores it. The remove button deletes the rule
 * through the same bean and closes the screen; the one rule object in _WatchProductDTO is shared
 * by all these steps.
 */
package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevo.AccessoryDroid.Beans.WatchListBean;
import com.lanvevo.AccessoryDroid.DTO.WatchProductDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.android.util.CustomExceptionHandler;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class WatchItemEditActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private ImageLoader _imageLoader = null;
	private Resources _res;
	private WatchListBean _WatchListBean = null;
	private WatchProductDTO _WatchProductDTO = null;

	/**
	 * Each label starts with a whole number followed by a space. onItemSelected and validated both
	 * read the number before the first space, so any new label must keep that form.
	 */
	private final String[] array_spinner = new String[] { "1 %", "3 %", "5 %",
			"10 %", "20 %" };
	private Button bRemoveWatchListItem = null;
	private ImageView ibSaveSearch = null;
	private ImageView icon = null;
	private TextView pricetext = null;
	private TextView toptext = null;
	private TextView tvLowPrice;
	private CheckBox cbUseDate;
	private Spinner spPrctDiff;
	private CheckBox cbNotify;
	private CheckBox cbLowPriceFilter;
	private CheckBox cbLimitToMerchant;
	private DatePicker datePicker1;
	private AdView adview;
	protected GoogleAnalyticsTracker tracker;

	@Override
	public void onClick(View view) {
	
			// Save path: the button is disabled while the form is copied and stored, and enabled
			// again whichever way the save ends.
			if (view == ibSaveSearch){
				ibSaveSearch.setEnabled(false);
				Toast toast = Toast.makeText(
						getApplicationContext(),
						"Save in progress",
						Toast.LENGTH_SHORT);
			
				toast.show();
				tracker.trackEvent(
				        "Button", // Category
				        "saveWatch", // Action
				        _WatchProductDTO.getProductTitle(), // Label
				        1); // Value
				
				// validated writes the form's values into _WatchProductDTO, so the rule passed to
				// addItem carries the user's choices. The boolean from addItem picks which toast
				// is shown.
				if (this.validated()){
					if (_WatchListBean.addItem(_WatchProductDTO))
					{
						toast = Toast.makeText(
								getApplicationContext(),
								"Added",
								Toast.LENGTH_SHORT);
						toast.show();
					}else{
						toast = Toast.makeText(
								getApplicationContext(),
								"Add failed",
								Toast.LENGTH_SHORT);
						toast.show();
					}
				}else{
					toast = Toast.makeText(
							getApplicationContext(),
							"Validation failed",
							Toast.LENGTH_SHORT);
					toast.show();
				}
				ibSaveSearch.setEnabled(true);
			}

			else if (view == bRemoveWatchListItem){
				bRemoveWatchListItem.setEnabled(false);
				Toast toast = Toast.makeText(
						getApplicationContext(),
						"Remove in progress", Toast.LENGTH_SHORT);
				toast.show();
				
				tracker.trackEvent(
				        "Button", // Category
				        "removeWatch", // Action
				        _WatchProductDTO.getProductTitle(), // Label
				        1); // Value
				// The rule is removed without checking a result, and the screen closes right after
				// the toast.
				_WatchListBean.removeItem(_WatchProductDTO);
				
				toast = Toast.makeText(
						getApplicationContext(),
						"Removed", Toast.LENGTH_SHORT);
				toast.show();
	    		bRemoveWatchListItem.setEnabled(true);
	    		finish();
			}
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
				null, null));
		setContentView(R.layout.store_watchlist_edit);

		_res = this.getResources();
		_WatchListBean = new WatchListBean(getApplicationContext());

		try {

		// A blank rule is made first. Below, it is either filled from the active product or
		// replaced by the rule from the watch list.
		_WatchProductDTO = new WatchProductDTO();
		
			_imageLoader = new ImageLoader(getApplicationContext(), 100);
			toptext = (TextView) findViewById(R.id.toptext);
			pricetext = (TextView) findViewById(R.id.pricetext);
			tvLowPrice = (TextView) findViewById(R.id.tvLowPrice);
			icon = (ImageView) findViewById(R.id.icon);

			ibSaveSearch = (ImageView) findViewById(R.id.ibSaveSearch);


			spPrctDiff = (Spinner)findViewById(R.id.spPrctDiff);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					array_spinner);
			spPrctDiff.setAdapter(adapter);
			// For a rule handed over by the watch list, the first item is settled before the
			// listener is set, so only a user's pick changes the rule's filter and price.
			if (ShopperSettings._WatchListProduct != null) {
				spPrctDiff.setSelection(0, false);
			}
			spPrctDiff.setOnItemSelectedListener(this);
			
			cbNotify = (CheckBox)findViewById(R.id.cbNotify);
			cbLimitToMerchant = (CheckBox)findViewById(R.id.cbLimitToMerchant);
			cbLowPriceFilter = (CheckBox)findViewById(R.id.cbLowPriceFilter);
			cbUseDate = (CheckBox)findViewById(R.id.cbUseDate);
			
			datePicker1 = (DatePicker) findViewById(R.id.datePicker1);
			
			
			ibSaveSearch.setOnClickListener(this);
			
			bRemoveWatchListItem = (Button)findViewById(R.id.bRemoveWatchListItem);
			bRemoveWatchListItem.setOnClickListener(this);
			

			// New rule: the model product is the active one, and the last time is set to now. Both
			// the initial and the last price start at the active product's display price. If no
			// product is active, the prices stay as the DTO sets them.
			if (ShopperSettings._WatchListProduct == null) {
				_WatchProductDTO.setModelProductDTO(ShopperSettings._activeProduct);
				_WatchProductDTO.setLastTime(new Date());
				if (ShopperSettings._activeProduct != null){
					_WatchProductDTO.setInitialPrice(
							ShopperSettings._activeProduct.getDisplayPriceDbl());
					_WatchProductDTO.setLastPrice(
							ShopperSettings._activeProduct.getDisplayPriceDbl());
				}
			} else {
				// Existing rule: the shared slot is cleared once taken. A later open of this
				// screen with nothing handed over therefore builds a new rule.
				_WatchProductDTO = ShopperSettings._WatchListProduct;
				ShopperSettings._WatchListProduct  = null;
			}
			
			// Only these three boxes are set from the rule; cbNotify keeps the state the layout
			// gives it.
			cbLimitToMerchant.setChecked(_WatchProductDTO.isCbLimitToMerchant());
			cbLowPriceFilter.setChecked(_WatchProductDTO.isCbLowPriceFilter());
			cbUseDate.setChecked(_WatchProductDTO.isCbUseDate());
			
			// The header, picture and prices come from the active product for both new and edited
			// rules. tvLowPrice starts at the display price until a spinner pick replaces it.
			if (ShopperSettings._activeProduct != null) {
			
	        		if (_imageLoader != null)
	        			_imageLoader.DisplayImage(
	        					ShopperSettings._activeProduct.getImageSmallHref(), this, icon);
					tvLowPrice.setText("" + ShopperSettings._activeProduct.getDisplayPriceDbl());
					pricetext.setText("" + ShopperSettings._activeProduct.getBestDisplayPrice());
					toptext.setText(ShopperSettings._activeProduct.getText() + " " + _WatchProductDTO.getProductTitle());
			}
			// Any exception while reading the purchase-by date leaves the picker at its initial
			// date.
			try{
				// Date.getYear() counts from 1900, the picker takes the full year
				datePicker1.init(_WatchProductDTO.getPurchaseByDate().getYear() + 1900, _WatchProductDTO.getPurchaseByDate().getMonth(),
						_WatchProductDTO.getPurchaseByDate().getDate(), null);
				datePicker1.updateDate(_WatchProductDTO.getPurchaseByDate().getYear() + 1900, _WatchProductDTO.getPurchaseByDate().getMonth(),
						_WatchProductDTO.getPurchaseByDate().getDate());
			}catch(Exception e){}
			
			//Start Google Analytics code

			tracker = GoogleAnalyticsTracker.getInstance();

			tracker.start(_res.getString(R.string.googleTrackingID), this);
			
			tracker.setDispatchPeriod(5);

			tracker.trackPageView("/WatchItemEditActivity");
			
			
			//Create an ad.
			if (!getResources().getBoolean(R.bool.paid_version))
			{
				Log.d("Android All Store free", "Requesting for Ad");
				adview = new AdView(this, AdSize.BANNER, getResources().getString(R.string.adMobTrackingID));

				//Add the adView to it
				LinearLayout layout= (LinearLayout)findViewById(R.id.ad_store_watchlist_edit);
				layout.addView(adview);

				//Initiate a generic request to load it with an ad
				adview.loadAd(new AdRequest());

			}
			
		} catch (Exception e) {
			// Any failure during setup is printed and passed to
			// CustomExceptionHandler.emailException. Views wired before the failure stay wired.
			e.printStackTrace();
			new CustomExceptionHandler().emailException(e);
		}

	}



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("WatchItemEditActivity", "onItemSelected");
		// Target price is the last price reduced by the picked percent, rounded to two places. For
		// "10 %" with a last price of 49.99: useVal is 10 and prct is 0.9, so 49.99 * 0.9 =
		// 44.991, shown as 44.99. Any pick also ticks the low price filter box.
		String eval = (String) spPrctDiff.getSelectedItem();
		double useVal = new Integer(eval.substring(0, eval.indexOf(" "))).doubleValue();
		double prct =  (100 - useVal)/100;
		double lookforPrice = _WatchProductDTO.getLastPrice() * prct;
		lookforPrice = roundTwoDecimals(lookforPrice);
		tvLowPrice.setText("" + lookforPrice);
		cbLowPriceFilter.setChecked(true);
	}



	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	//noop
	}
	
	/**
	 * "#.##" keeps at most two decimals with DecimalFormat's default half-even rounding; 44.991
	 * becomes "44.99", with a point in every locale. The text is parsed back with Double.valueOf.
	 * If formatting or parsing throws, 0 is returned.
	 */
	double roundTwoDecimals(double d) {
		double ret = 0;
		try {
			DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			ret = Double.valueOf(twoDForm.format(d));
		}catch (Exception e){
		}
		return ret;
	}
	
	/**
	 * Copies every form field into _WatchProductDTO and returns valid, which starts true and is
	 * not changed below.
	 */
	private boolean validated(){
		boolean valid = true;
		String eval = (String) spPrctDiff.getSelectedItem();
		double lowPrice = -1;
		int useVal = new Integer(eval.substring(0, eval.indexOf(" "))).intValue();
		try{
			// If the low price text is not a number, lowPrice keeps -1 and that is stored as the
			// match low price.
			lowPrice = new Double(tvLowPrice.getText().toString()).doubleValue();
		}catch (NumberFormatException e){
			//do nothing
		}
		_WatchProductDTO.setMatchLowPrice(lowPrice);
		_WatchProductDTO.setCbLimitToMerchant(cbLimitToMerchant.isChecked());
		_WatchProductDTO.setCbLowPriceFilter(cbLowPriceFilter.isChecked());
		_WatchProductDTO.setCbNotify(cbNotify.isChecked());
		_WatchProductDTO.setCbUseDate(cbUseDate.isChecked());
		// The picker gives the full year and a month counted from 0. The Date constructor wants
		// the year minus 1900 and the same 0-based month, which reverses the +1900 applied in
		// onCreate.
		Date dt = new Date(datePicker1.getYear()-1900, datePicker1.getMonth(), datePicker1.getDayOfMonth());
		_WatchProductDTO.setPurchaseByDate(dt);
		
		return valid;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	    // adview exists only in free builds.
	    if (adview != null)
	        	adview.destroy();
	    // Stops the tracker started in onCreate.
	    tracker.stop();
	}

}
