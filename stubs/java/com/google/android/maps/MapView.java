package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Google Maps add-on's MapView (a map renderer, not rebuilt): a plain ViewGroup
 * that keeps its overlays, its controller and the views added with map LayoutParams. No tiles are
 * drawn, only the overlays, on a plain projection around the centre; each child is laid out at the
 * map's centre.
 */
public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(200, 220, 200));
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Degrees to pixels around the centre: 256 pixels span the world at zoom 0, doubling each level.
	 */
	public Point toPixels(GeoPoint point, Point out) {
		GeoPoint center = controller.center == null ? new GeoPoint(0, 0) : controller.center;
		// Latitude scales linearly, unlike the add-on's Mercator projection; at zoom 1, 512 pixels
		// span 360E6 micro-degrees, so one degree (1,000,000) is about 1.42 pixels.
		double scale = 256 * Math.pow(2, controller.zoom) / 360E6;
		out.x = getWidth() / 2 + (int) ((point.getLongitudeE6() - center.getLongitudeE6()) * scale);
		out.y = getHeight() / 2 - (int) ((point.getLatitudeE6() - center.getLatitudeE6()) * scale);
		return out;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = (r - l - child.getMeasuredWidth()) / 2;
			// The point in each child's LayoutParams is ignored, and every child's bottom edge
			// sits at the map's vertical centre.
			int top = (b - t) / 2 - child.getMeasuredHeight();
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.BOTTOM_CENTER);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.BOTTOM_CENTER);
	}

	/**
	 * Places a child at a point of the map.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;
		public static final int BOTTOM_CENTER = 81;

		public int mode = MODE_VIEW;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
