/*
 * Robolectric tests of ProductDetailActivity over three products placed in the ShopperSettings
 * statics before each test, with the middle one active. They step through the list with the
 * buttons and with touch swipes, rebuild the screen after the statics are cleared, and press the
 * preview toggle with and without a camera feature.
 */
package com.lanvevo.AccessoryDroid.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import lanvevo.com.BaseCode.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

	/**
	 * Runs before each test, replacing the static list and active product so no test sees
	 * another's position.
	 */
	@Before
	public void threeProducts() {
		ShopperSettings.productAL = new ArrayList<ProductDTO>();
		for (String name : new String[] { "First Phone Case", "Second Phone Case", "Third Phone Case" }) {
			ProductDTO product = new ProductDTO();
			product.setText(name);
			product.setLongText(name + " in red");
			product.setPrice("10");
			product.setHref("http://shop.example/" + name.replace(' ', '-'));
			ShopperSettings.productAL.add(product);
		}
		ShopperSettings._activeProduct = ShopperSettings.productAL.get(1);
	}

	private static String shown(ProductDetailActivity detail) {
		// Only the first line of the long description is compared, which holds the product name.
		return ((TextView) detail.findViewById(R.id.tvLongDesc)).getText().toString().split("\n")[0];
	}

	/**
	 * Down, move and up at a fixed y of 300, so the gesture is purely horizontal; time stamps 0,
	 * 10 and 20 keep the events in order.
	 */
	private static void swipe(ProductDetailActivity detail, float fromX, float toX) {
		detail.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		detail.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 300, 0));
		detail.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void opensOnActiveProductAndMovesWithButtonsAndSwipes() {
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
		assertEquals("Second Phone Case", shown(detail));
		assertTrue(((TextView) detail.findViewById(R.id.tvPrice)).getText().toString().contains("Price $10"));

		detail.findViewById(R.id.btnNext).performClick();
		assertEquals("Third Phone Case", shown(detail));
		detail.findViewById(R.id.btnNext).performClick();
		// At the last product Next only toasts and keeps showing it.
		assertEquals("At end of list, no more items to display", ShadowToast.getTextOfLatestToast());
		assertEquals("Third Phone Case", shown(detail));

		// A rightward swipe moves back one product, a leftward one forward.
		swipe(detail, 100, 400);
		assertEquals("Second Phone Case", shown(detail));
		swipe(detail, 400, 100);
		assertEquals("Third Phone Case", shown(detail));

		detail.findViewById(R.id.btnPrevious).performClick();
		detail.findViewById(R.id.btnPrevious).performClick();
		assertEquals("First Phone Case", shown(detail));
		detail.findViewById(R.id.btnPrevious).performClick();
		assertEquals("At start of list, no more items to display", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoresListAndProductAfterTheStaticsAreLost() {
		ActivityController<ProductDetailActivity> first = Robolectric.buildActivity(ProductDetailActivity.class).setup();
		// The first instance runs its full lifecycle to destroy before the statics are cleared, so
		// the second can only recover the list and the second product from what the first left
		// behind outside them.
		first.pause().stop().destroy();
		ShopperSettings.productAL = new ArrayList<ProductDTO>();
		ShopperSettings._activeProduct = null;

		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
		assertEquals("Second Phone Case", shown(detail));
		assertEquals(3, ShopperSettings.productAL.size());
	}

	@Test
	public void previewShowsCameraMissingDialogOrAttachesThePreview() {
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
		// The camera feature is changed after setup, so the check runs when the toggle is pressed,
		// not at creation.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		detail.findViewById(R.id.tgPreview).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.cameranotavailable), shadowOf(dialog).getMessage().toString());

		detail = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		detail.findViewById(R.id.tgPreview).performClick();
		FrameLayout preview = (FrameLayout) detail.findViewById(R.id.flPreview);
		assertEquals(View.VISIBLE, preview.getVisibility());
		// With a camera, the preview frame becomes visible holding exactly one child.
		assertEquals(1, preview.getChildCount());
	}
}
