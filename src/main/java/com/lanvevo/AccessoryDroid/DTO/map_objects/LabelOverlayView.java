/*
 * Builds the label shown at a tapped map marker by inflating deals_label_layout and placing it at
 * this frame's top-left. The overlay calls setTitle with the tapped item, which makes the label
 * visible and shows or hides its title text. A tap on the icon is passed to the MapLabelInterface
 * given at construction.
 */
package com.lanvevo.AccessoryDroid.DTO.map_objects;

import lanvevo.com.BaseCode.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.AccessoryDroid.Listener.MapLabelInterface;
import com.google.android.maps.OverlayItem;

/**
 * Label shown at a tapped map marker; tapping its icon asks mapLabelInterface to open the details
 * screen.
 */
public class LabelOverlayView<Item extends OverlayItem> extends FrameLayout {
	/**
	 * Receives the icon tap; it is read when the tap happens, not when the listener is built.
	 */
	private MapLabelInterface mapLabelInterface;
	private View mainView;
	private TextView title;
	private ImageView icon;
	
	public LabelOverlayView(Context context, MapLabelInterface mapLabelInterface) {
		super(context);
		this.mapLabelInterface = mapLabelInterface;
		// Inflated without a parent, so the layout's root params are dropped and the wrap-content
		// params below are used instead.
		mainView = LayoutInflater.from(context).inflate(R.layout.deals_label_layout, null);
		title = (TextView) mainView.findViewById(R.id.deal_title);
		icon = (ImageView) mainView.findViewById(R.id.deal_icon);
		// iconClickListener is a field initializer, which Java runs before this constructor body,
		// so it is already set here.
		icon.setOnClickListener(iconClickListener);
		LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With no gravity flag the label sits at the frame's top-left.
		layoutParams.gravity = Gravity.NO_GRAVITY;
		addView(mainView, layoutParams);
	}

	/**
	 * Leaves mapLabelInterface, mainView, title and icon unset; only the two-argument constructor
	 * builds the label contents.
	 */
	public LabelOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LabelOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Shows the whole label, then shows the title row with the item's text, or collapses it with
	 * GONE when the item has no title.
	 */
	public void setTitle(Item item) {
		mainView.setVisibility(View.VISIBLE);
		if (item.getTitle()!=null) {
			title.setVisibility(View.VISIBLE);
			title.setText(item.getTitle());
		} else {
			title.setVisibility(View.GONE);
		}
	}
	
	private OnClickListener iconClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mapLabelInterface.openDetailsScreen();
		}
	};
}
