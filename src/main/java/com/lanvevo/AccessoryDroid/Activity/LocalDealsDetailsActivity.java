/*
 * Shows a single deal's details, read from the extras of the launching intent, in eight text
 * views. widgetsInit binds the views once, after the layout is set in onCreate. onResume fills
 * them again each time the screen comes to the front. Numeric extras are shown through
 * String.valueOf.
 */
package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * This screen will show all deal details 
 *
 */
public class LocalDealsDetailsActivity extends Activity{

	/**
	 * Bound once in widgetsInit and refilled in each onResume.
	 */
	private TextView merchantTxt;
	private TextView distanceTxt;
	private TextView descriptionTxt;
	private TextView titleTxt;
	private TextView numleftTxt;
	private TextView valueTxt;
	private TextView stateTxt;
	private TextView costTxt;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout has to be set before widgetsInit, because findViewById searches this layout.
		setContentView(R.layout.deal_detail_screen);
		widgetsInit();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Get the Bundle of extras
		Bundle extras = this.getIntent().getExtras();
		
		// getExtras returns null when the intent carries no extras, so the launcher must supply
		// them.
		merchantTxt.setText(extras.getString("merchant"));
		// A distance of 1.5 shows as "1.5"; a missing key reads as 0.0.
		distanceTxt.setText(String.valueOf(extras.getDouble("distance")));
		descriptionTxt.setText(extras.getString("description"));
		titleTxt.setText(extras.getString("title"));
		// Missing int keys read as 0, so the view shows "0".
		numleftTxt.setText(String.valueOf(extras.getInt("numleft")));
		valueTxt.setText(String.valueOf(extras.getInt("value")));
		stateTxt.setText(extras.getString("state"));
		costTxt.setText(String.valueOf(extras.getInt("cost")));
	}
	
	/**
	 * Each id must exist in deal_detail_screen; otherwise the field stays null and onResume
	 * throws.
	 */
	private void widgetsInit(){
		merchantTxt = (TextView) findViewById(R.id.details_merchant_Txt);
		distanceTxt = (TextView) findViewById(R.id.details_distance_Txt);
		descriptionTxt = (TextView) findViewById(R.id.details_description_Txt);
		titleTxt = (TextView) findViewById(R.id.details_title_Txt);
		numleftTxt = (TextView) findViewById(R.id.details_numleft_Txt);
		valueTxt = (TextView) findViewById(R.id.details_value_Txt);
		stateTxt = (TextView) findViewById(R.id.details_state_Txt);
		costTxt = (TextView) findViewById(R.id.details_cost_Txt);
	}
}
