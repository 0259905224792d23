/*
 * Builds list rows for local deals and the intent that opens one deal's details. getView fills a
 * recycled or new row and wires its two taps. detailsIntent is static so the map screen can open
 * the same details from a marker.
 */
package com.lanvevo.AccessoryDroid.Adapter;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.AccessoryDroid.Activity.LocalDealsDetailsActivity;
import com.lanvevo.AccessoryDroid.DTO.local_search_json_obj.LocalDeal;
import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.List;

/**
 * Rows of deal_list_item for local deals: image, description and a link button to the deal; a
 * tapped row opens the deal's details.
 */
public class DealsListAdapter extends ArrayAdapter<LocalDeal> {
	private final Activity activity;
	private final ImageLoader imageLoader;

	public DealsListAdapter(Activity activity, int textViewResourceId, List<LocalDeal> items) {
		super(activity, textViewResourceId, items);
		this.activity = activity;
		imageLoader = new ImageLoader(activity, 100);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A non-null convertView is a reused row; its listeners are set again below because it may
		// now show another deal.
		if (v == null) {
			v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.deal_list_item, null);
		}
		// final so the click listeners below capture this row's deal.
		final LocalDeal deal = getItem(position);
		// A tapped row opens the deal's details.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View row) {
				activity.startActivity(detailsIntent(activity, deal));
			}
		});
		((TextView) v.findViewById(R.id.deals_item_desc_Txt)).setText(deal.title + "\n" + deal.description);
		// The image covers the progress bar behind it once it has loaded.
		imageLoader.DisplayImage(deal.getImageUrl(), activity, (ImageView) v.findViewById(R.id.deals_item_image_Img));
		v.findViewById(R.id.deals_item_link_Btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				MyIntents.browseURL(activity, deal.deal_url);
			}
		});
		return v;
	}

	/**
	 * The extras LocalDealsDetailsActivity reads; the distance is in miles from the device's last
	 * known location, 0 when there is none.
	 */
	public static Intent detailsIntent(Context context, LocalDeal deal) {
		double distance = 0;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The passive provider returns the last fix any provider got, without asking for a new
		// one; the result can be null.
		Location here = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		if (here != null && deal.merchant.locations != null && deal.merchant.locations.size() > 0) {
			float[] meters = new float[1];
			Location.distanceBetween(here.getLatitude(), here.getLongitude(),
					deal.merchant.locations.get(0).lat, deal.merchant.locations.get(0).lng, meters);
			// Converts meters to miles with one decimal. A mile is 1609.344 m, so dividing by
			// 160.9344 gives tenths of a mile, which are rounded and then divided by 10: 2414 m
			// gives 15.0 tenths, so 1.5 miles.
			distance = Math.round(meters[0] / 160.9344) / 10.0;
		}
		Intent intent = new Intent(context, LocalDealsDetailsActivity.class);
		intent.putExtra("merchant", deal.getMerchant());
		intent.putExtra("distance", distance);
		intent.putExtra("description", deal.description);
		intent.putExtra("title", deal.title);
		// numleft may be null; the extra is then 0.
		intent.putExtra("numleft", deal.numleft == null ? 0 : deal.numleft.intValue());
		intent.putExtra("value", deal.value);
		intent.putExtra("state", deal.state);
		// The cast drops the fraction, so 19.99 is sent as 19.
		intent.putExtra("cost", (int) deal.cost);
		return intent;
	}
}
