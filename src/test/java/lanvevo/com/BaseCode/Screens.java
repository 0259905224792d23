/*
 * Pumps Robolectric's paused main looper in a polling loop, so that tasks posted back from
 * background threads run between checks.
 */
package lanvevo.com.BaseCode;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.os.Looper;

/**
 * Runs the main looper while background work (AsyncTasks, the search queues) goes on in real time.
 */
public class Screens {

	/**
	 * Runs the main looper until the condition holds; fails after twenty seconds.
	 */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// 400 rounds of a 50 ms sleep give the twenty seconds, plus the time spent idling; the
		// condition is checked after each idle, so it sees main-thread results.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Timed out waiting for " + what);
	}
}
