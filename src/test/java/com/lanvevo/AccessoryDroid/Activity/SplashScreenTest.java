/*
 * Builds SplashScreen through the full setup lifecycle and checks only that its layout, with the
 * screenHolderLayout view, was inflated.
 */
package com.lanvevo.AccessoryDroid.Activity;

import static org.junit.Assert.assertNotNull;

import lanvevo.com.BaseCode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void opensWithItsLayout() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertNotNull(splash.findViewById(R.id.screenHolderLayout));
	}
}
