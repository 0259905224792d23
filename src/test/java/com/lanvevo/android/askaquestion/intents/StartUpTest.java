/*
 * Covers StartUp's three outcomes. A device the server knows goes to List with the user signed in.
 * An unreachable server shows the error and starts StartUp again. An unknown device goes to
 * Settings, then to List once a user name is saved. The device id is set on the shadowed
 * TelephonyManager before StartUp is built, and each test waits on the next started activity
 * because the server replies arrive in the background.
 */
package com.lanvevo.android.askaquestion.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import lanvevo.com.BaseCode.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.lanvevo.android.askaquestion.AskServer;
import com.lanvevo.android.askaquestion.List;
import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.beans.UserBean;
import com.lanvevo.android.askaquestion.service.GlobalStorage;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private final GlobalStorage store = (GlobalStorage) RuntimeEnvironment.getApplication();

	@Before
	public void phone() {
		// Granted before every test so that reading the device id is permitted.
		shadowOf(store).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private void deviceId(String id) {
		shadowOf((TelephonyManager) store.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	private static Intent nextScreen(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent it took, since taking it clears it from the
		// shadow.
		Screens.waitUntil("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void knownDeviceReachesList() throws Exception {
		UserBean known = AskServer.register("known");
		deviceId(known.getDeviceId());
		StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
		assertEquals(List.class.getName(), nextScreen(startUp).getComponent().getClassName());
		// The signed-in id must be the one the server assigned at registration, and the points
		// must be the starting 100.
		assertEquals(known.getId().getId(), store.getSignedInUserId());
		assertEquals(100.0, store.getPoints(), 0);
	}

	@Test
	public void unreachableServerIsShownAndTheStartTriedAgain() throws Exception {
		// An id the server has not seen; the StartUpAsync under test is pointed at an address
		// expected to refuse the connection.
		deviceId("known-" + System.nanoTime());
		StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
		startUp.new StartUpAsync(startUp, "http://ask.example:9/settings", startUp).execute(new UserBean());
		// After the failure, StartUp starts itself again to retry.
		assertEquals(StartUp.class.getName(), nextScreen(startUp).getComponent().getClassName());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
	}

	@Test
	public void unknownDeviceRegistersInSettingsThenReachesList() throws Exception {
		deviceId("new-device-" + System.nanoTime());
		StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
		Intent settingsIntent = nextScreen(startUp);
		assertEquals(Settings.class.getName(), settingsIntent.getComponent().getClassName());

		Settings settings = Robolectric.buildActivity(Settings.class, settingsIntent).setup().get();
		((EditText) settings.findViewById(R.id.userNameBox)).setText("   ");
		settings.findViewById(R.id.saveButton).performClick();
		assertEquals("You must fill in user name", ShadowToast.getTextOfLatestToast());
		// A blank name is rejected with a toast, and no screen is started.
		assertNull(shadowOf(settings).getNextStartedActivity());

		((EditText) settings.findViewById(R.id.userNameBox)).setText("newcomer");
		settings.findViewById(R.id.saveButton).performClick();
		assertEquals(List.class.getName(), nextScreen(settings).getComponent().getClassName());
		assertEquals(100.0, store.getPoints(), 0);
	}
}
