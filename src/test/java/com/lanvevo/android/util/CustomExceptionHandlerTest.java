/*
 * Checks that CustomExceptionHandler sends errors through Outbox: a caught error is mailed with
 * the marker it is given, and an uncaught one with the Uncaught marker before it is passed on.
 */
package com.lanvevo.android.util;

import static org.junit.Assert.assertSame;

import lanvevo.com.BaseCode.Outbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomExceptionHandlerTest {

	@Test
	public void caughtErrorReachesTheOutboxWithItsMarker() throws Exception {
		new CustomExceptionHandler().emailException("responseBodySize:0,11", new Exception("catalog unreachable"));
		Outbox.waitForMail("Marker:responseBodySize:0,11", "catalog unreachable");
	}

	@Test
	public void uncaughtErrorIsMailedThenHandedOn() throws Exception {
		final Throwable[] handedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				handedOn[0] = e;
			}
		});
		try {
			// As the screens install it, twice over when a screen is made again.
			Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(null, null));
			Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(null, null));
			Exception crash = new IllegalStateException("screen crashed");
			// Calls the installed handler directly rather than letting a thread die, so the test
			// thread keeps running.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			Outbox.waitForMail("Marker:Uncaught", "screen crashed");
			// The exact exception must reach the recorder installed first, after passing through
			// both handlers in turn.
			assertSame(crash, handedOn[0]);
		} finally {
			// Restored because the default handler is JVM-wide.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
