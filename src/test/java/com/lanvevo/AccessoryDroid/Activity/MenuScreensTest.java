/*
 * Robolectric tests that drive the options menus of LanvevoActivity and SaleActivity through pick,
 * then build the screen each started intent names and act on its views. Mail-sending screens are
 * checked through Outbox.waitForMail, share codes by rebuilding ShareAppActivity, and menu links
 * by the intent each item starts.
 */
package com.lanvevo.AccessoryDroid.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import lanvevo.com.BaseCode.Outbox;
import lanvevo.com.BaseCode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import com.lanvevo.AccessoryDroid.Intents.MyIntents;

/**
 * Feedback, share app, billing settings and the options menus that reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/**
	 * Fills a RoboMenu through the activity's own onCreateOptionsMenu, clicks the first item whose
	 * title matches and returns the next started intent. A title with no item fails the test with
	 * AssertionError.
	 */
	private static Intent pick(Activity activity, String title) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			// contentEquals because a menu title is a CharSequence, not always a String.
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("No menu item " + title);
	}

	@Test
	public void feedbackTypedReachesTheOutboxWithTheVersion() throws Exception {
		Activity start = Robolectric.buildActivity(LanvevoActivity.class).setup().get();
		Intent intent = pick(start, "Feedback");
		// The intent the menu started is passed in, so FeedbackActivity sees the same extras as in
		// the app.
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		((EditText) feedback.findViewById(R.id.EditFeedback)).setText("Great prices on phone cases");
		((EditText) feedback.findViewById(R.id.EditTextEmail)).setText("shopper@mail.example");
		feedback.findViewById(R.id.BtnSend).performClick();

		// The expected texts join a heading with the app package and version, the typed feedback
		// and the typed email.
		Outbox.waitForMail("Comment: lanvevo.com.BaseCode v1.0", "Great prices on phone cases", "email: shopper@mail.example");
		assertEquals(feedback.getString(R.string.feedback_screen_toast_success), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void billingScreenSavesByMail() throws Exception {
		Activity start = Robolectric.buildActivity(LanvevoActivity.class).setup().get();
		MyIntents.BillingSettings(start);
		// BillingSettings only starts the screen from start; the intent it queued is used to build
		// that screen.
		Activity billing = Robolectric.buildActivity(BillingSettingActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		((EditText) billing.findViewById(R.id.etShippingCity)).setText("Vacaville");
		((EditText) billing.findViewById(R.id.EditFeedback)).setText("Ship to Vacaville");
		billing.findViewById(R.id.BtnSaveBilling).performClick();
		assertTrue(billing.isFinishing());
		Outbox.waitForMail("Comment: Ship to Vacaville");
	}

	@Test
	public void shareCodeStaysAcrossStartsAndFriendsCodeIsSaved() {
		ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
		// Read before anything is saved: the generated code is expected to be five characters.
		String code = ((EditText) share.findViewById(R.id.etShareCode)).getText().toString();
		assertEquals(5, code.length());
		((EditText) share.findViewById(R.id.etFriendShareCode)).setText("FRND1");
		share.findViewById(R.id.bSaveShareCode).performClick();
		share.findViewById(R.id.bShareApp).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		// The share button starts a chooser, and the intent to share rides inside it as
		// EXTRA_INTENT.
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(code));

		// A second, fresh instance must show the same code and the saved friend's code, so both
		// are kept beyond the first activity.
		share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
		assertEquals(code, ((EditText) share.findViewById(R.id.etShareCode)).getText().toString());
		assertEquals("FRND1", ((EditText) share.findViewById(R.id.etFriendShareCode)).getText().toString());
	}

	@Test
	public void menuItemsStartWhatTheyName() {
		Activity list = Robolectric.buildActivity(SaleActivity.class).setup().get();
		assertEquals(FeedbackActivity.class.getName(), pick(list, "Feedback").getComponent().getClassName());
		assertEquals(ShareAppActivity.class.getName(), pick(list, "Share").getComponent().getClassName());
		assertEquals("market://details?id=lanvevo.com.BaseCode", pick(list, "Rate App").getDataString());
		assertEquals("market://details?id=lanvevo.com.AndroidAllStorePaid", pick(list, "Buy Full Version").getDataString());
		assertTrue(pick(list, "Donate").getDataString().startsWith("https://www.paypal.com/"));
		// Quit's result is not checked; its effect is the activity finishing.
		pick(list, "Quit");
		assertTrue(list.isFinishing());

		Activity screen = Robolectric.buildActivity(LanvevoActivity.class).setup().get();
		assertEquals(FeedbackActivity.class.getName(), pick(screen, "Feedback").getComponent().getClassName());
		assertEquals(ShareAppActivity.class.getName(), pick(screen, "Share").getComponent().getClassName());
		assertEquals("market://details?id=lanvevo.com.BaseCode", pick(screen, "Rate App").getDataString());
		pick(screen, "Quit");
		assertTrue(screen.isFinishing());
	}
}
