/*
 * Map marker overlay that shows one reusable label next to the tapped item. onTap stores the index
 * and item, calls showLabel and pans the map to the item's point. showLabel builds the
 * LabelOverlayView once, adds it to the MapView, and afterwards only moves it by changing its
 * layout params. Before showing, it hides the labels of other overlays of this type on the same
 * map. A touch on the label's linearLayout calls onLabelTap with the stored index and item, which
 * subclasses can override.
 */
package com.lanvevo.AccessoryDroid.DTO.map_objects;

import lanvevo.com.BaseCode.R;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.lanvevo.AccessoryDroid.Listener.MapLabelInterface;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public abstract class LabelsItemizedOverlay<Item extends OverlayItem>  extends ItemizedOverlay<Item>{
	/**
	 * Built lazily by showLabel and reused for every later tap.
	 */
	private LabelOverlayView<Item> labelView;
	private MapView mapView;
    /**
     * Index from the last onTap, passed to onLabelTap when the label is touched.
     */
    private int currentLabelIndex;
    private Item currentLabel;
    /**
     * The label's linearLayout child that receives the touch listener.
     */
    private View touchView;
    private MapLabelInterface mapLabelInterface;

	/**
	 * Use this constructor when labels are shown; the single-argument one leaves mapView and
	 * mapLabelInterface null.
	 */
	public LabelsItemizedOverlay(Drawable defaultMarker, MapView mapView, MapLabelInterface mapLabelInterface) {
		super(defaultMarker);
		this.mapView = mapView;
		this.mapLabelInterface = mapLabelInterface;
	}

	public LabelsItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}
	
	@Override
	protected boolean onTap(int i) {
		// Stored so labelTouchListener can later report the same index to onLabelTap.
		currentLabelIndex = i;
		currentLabel = createItem(i);
		if (currentLabel!=null) {
			showLabel();
			// animateTo pans so the tapped point becomes the map centre.
			mapView.getController().animateTo(currentLabel.getPoint());
		}
	    return super.onTap(i);
	}
	
	private LabelOverlayView createLabelOverlayView() {
		return new LabelOverlayView(mapView.getContext(), mapLabelInterface);
	}

	/**
	 * Hook for a touch-up on the shown label; the default does nothing, and labelTouchListener
	 * ignores the returned value.
	 */
	protected boolean onLabelTap(int i, Item item) {
        return false;
    }

    public Item getFocus() {
        return currentLabel;
    }

    /**
     * Null hides the label; any other item is shown at its point, but currentLabelIndex is left
     * unchanged, so a later label touch reports the index from the last onTap.
     */
    public void setFocus(Item item) {
        currentLabel = item;
        if (currentLabel == null) {
            hideLabel();
        } else {
            showLabel();
        }
    }

	/**
	 * Gives the label's background pressed feedback: ACTION_DOWN sets the pressed state, ACTION_UP
	 * clears it and calls onLabelTap, and any other action returns false so it is not consumed.
	 */
	private View.OnTouchListener labelTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = true;
            Drawable drawable = v.getBackground();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // setState returns true only when the drawable's look changed, so it is redrawn
                // only then.
                if (drawable.setState(new int[]{android.R.attr.state_pressed})) {
                    drawable.invalidateSelf();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // An empty state array puts the background back to its unpressed look.
                if (drawable.setState(new int[]{})) {
                    drawable.invalidateSelf();
                }
                LabelsItemizedOverlay.this.onLabelTap(currentLabelIndex, currentLabel);
            } else {
                result = false;
            }
            return result;
        }

    };

    /**
     * Returns true when an existing label was moved, false when the label was created and added to
     * the map on this call.
     */
    private boolean showLabel() {
        boolean isLabelViewCreated = true;
        // First call only: build the view and hook the touch listener; the same view is reused
        // afterwards.
        if (labelView == null) {
            isLabelViewCreated = false;
            labelView = createLabelOverlayView();
            touchView = labelView.findViewById(R.id.linearLayout);
            touchView.setOnTouchListener(labelTouchListener);
        }
        // Kept hidden until its title and position below are updated.
        labelView.setVisibility(View.GONE);

        List<Overlay> mapOverlays = mapView.getOverlays();
        // A single-overlay map is skipped; the loop itself also skips this instance.
        if (mapOverlays.size() > 1) {
            hideOtherLabels(mapOverlays);
        }

        if (currentLabel != null) {
            labelView.setTitle(currentLabel);
        }

        // Both callers reach here only with currentLabel non-null, since onTap checks it and
        // setFocus hides on null.
        GeoPoint point = currentLabel.getPoint();
        // Anchors the label's bottom centre on the item's point; MODE_MAP ties it to map
        // coordinates, so it moves when the map pans.
        MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
        params.mode = MapView.LayoutParams.MODE_MAP;

        labelView.setVisibility(View.VISIBLE);

        // An existing label is already a child of mapView, so only its params change; a new one
        // must be added once.
        if (isLabelViewCreated) {
            labelView.setLayoutParams(params);
        } else {
            mapView.addView(labelView, params);
        }
        return isLabelViewCreated;
    }
    
    /**
     * Does nothing before the first label has been created.
     */
    protected void hideLabel() {
        if (labelView != null) {
            labelView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Hides the label of every other LabelsItemizedOverlay on the map, whatever its item type.
     */
    private void hideOtherLabels(List<Overlay> mapOverlays) {
        for (Overlay itemizedOverlay : mapOverlays) {
            if (itemizedOverlay instanceof LabelsItemizedOverlay && itemizedOverlay != this) {
                ((LabelsItemizedOverlay) itemizedOverlay).hideLabel();
            }
        }
    }
}
