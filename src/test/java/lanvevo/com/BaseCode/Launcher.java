/*
 * Plays a device through Robolectric for manual runs. launch resolves the launcher activity,
 * grants the manifest's permissions and sets the device id, then alternates settle and act and
 * ends with report. settle keeps its own back stack in the two static lists, which must stay the
 * same length, since each index pairs an activity with the request code of the one started above
 * it. fix runs on every activity built, the launcher included, so each screen gets a GPS fix.
 */
package lanvevo.com.BaseCode;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts one program as a device would: its launcher activity from the manifest (-Dapp=SplashScreen
 * or -Dapp=StartUp), following each activity it starts until the screen settles, then prints the
 * resumed activity and its visible text and writes a PNG of it under target/. It plays the
 * device's part only: the manifest's permissions are granted, the phone has a device id
 * (-Ddevice=...), and a GPS fix (-Dfix=lat,lng) comes to each screen as it starts. -Dsteps then acts as a user would,
 * on the settled screen, one step after another (comma separated), each followed by settling:
 * "etSearchFor=phone case" types into a view, "click:ibSearch" taps a view, "item:list:0" taps a
 * list row, "menu:Feedback" picks an options menu item, "back" presses Back.
 * Run with: mvn test -Dtest=Launcher -Dapp=SplashScreen -Dsteps=etSearchFor=case,click:ibSearch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants exactly what the manifest requests, so no screen meets a permission denial.
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.setDeviceId(System.getProperty("device", "356938035643809"));

		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String wanted = System.getProperty("app", "SplashScreen");
		Class<? extends Activity> launcher = null;
		// Matches on the class-name suffix after a dot, so SplashScreen does not match
		// XSplashScreen; if several match, the last one wins.
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0)) {
			if (info.activityInfo.name.endsWith("." + wanted)) {
				launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			}
		}
		if (launcher == null) {
			throw new IllegalArgumentException("No launcher activity named " + wanted);
		}
		// The launcher intent is passed along, so the activity sees the same action and category
		// as a real launch.
		Activity current = settle(fix(Robolectric.buildActivity(launcher, intent).setup().get()));
		// Steps are split on commas, so typed text cannot contain a comma; empty pieces, including
		// the empty default, are skipped.
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.length() > 0) {
				System.out.println("Step: " + step);
				current = settle(act(current, step));
			}
		}
		report(current);
	}

	/** The activities started so far, the resumed one last; Back returns to the one before. */
	private static final java.util.ArrayList<Activity> stack = new java.util.ArrayList<Activity>();
	/** The request code each activity above the stack was started with (-1: not for a result). */
	private static final java.util.ArrayList<Integer> requestCodes = new java.util.ArrayList<Integer>();

	/**
	 * Runs the main looper (and gives background work real time) until no new activity starts;
	 * a finished activity hands its result to the one below when that one asked for it.
	 */

	static Activity settle(Activity current) throws Exception {
		// quiet counts consecutive rounds with nothing new, and any start or return resets it; the
		// loop ends only after 10 quiet rounds, each advancing the looper clock by 500 ms and
		// sleeping 500 ms of real time.
		for (int quiet = 0; quiet < 10;) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			// The real sleep gives background threads time, which advancing the looper's clock
			// does not.
			Thread.sleep(500);
			ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
			// Intents without a component, such as implicit ones, are not followed.
			if (next != null && next.intent.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
				stack.add(current);
				// Pushed together with the activity so both lists keep the same length.
				requestCodes.add(next.requestCode);
				current = fix(Robolectric.buildActivity(cls, next.intent).setup().get());
				quiet = 0;
			} else if (current.isFinishing() && !stack.isEmpty()) {
				Activity finished = current;
				current = stack.remove(stack.size() - 1);
				int requestCode = requestCodes.remove(requestCodes.size() - 1);
				// A negative code means the finished activity was not started for a result, so
				// nothing is delivered.
				if (requestCode >= 0) {
					shadowOf(current).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
				}
				quiet = 0;
			} else {
				quiet++;
			}
		}
		return current;
	}

	private static Activity fix(Activity activity) {
		// Expects "lat,lng"; a value without a comma makes fix[1] throw.
		String[] fix = System.getProperty("fix", "38.3566,-121.9877").split(",");
		android.location.LocationManager locations = (android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
		// The provider is enabled first, so the simulated location arrives as a GPS fix.
		shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(Double.parseDouble(fix[0]));
		location.setLongitude(Double.parseDouble(fix[1]));
		location.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(location);
		return activity;
	}

	private static Activity act(Activity activity, String step) {
		if (step.equals("back")) {
			// Down then up, as a hardware key press arrives, so handlers that act on the up event
			// still see it.
			activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		} else if (step.startsWith("menu:")) {
			// Goes through onMenuItemSelected with the options-panel feature, the same entry point
			// a real menu tap reaches.
			activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menuItem(activity, step.substring(5)));
		} else if (step.startsWith("click:")) {
			View view = activity.findViewById(viewId(activity, step.substring(6)));
			// A disabled view is reported and left alone, since a user could not tap it.
			if (view.isEnabled()) {
				view.performClick();
			} else {
				System.out.println("Not enabled, left alone: " + step.substring(6));
			}
		} else if (step.startsWith("item:")) {
			String[] parts = step.split(":");
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) activity.findViewById(viewId(activity, parts[1]));
			int row = Integer.parseInt(parts[2]);
			// The row view is freshly built by the adapter and is not attached to the list.
			View view = list.getAdapter().getView(row, null, list);
			// A row with its own click listener handles the tap; otherwise the list's item click
			// runs, with the row index also used as the id.
			if (!view.performClick()) {
				list.performItemClick(view, row, row);
			}
		} else {
			// Splits on the first = only, so the typed text may itself contain =.
			String[] parts = step.split("=", 2);
			((TextView) activity.findViewById(viewId(activity, parts[0]))).setText(parts[1]);
		}
		return activity;
	}

	private static int viewId(Activity activity, String name) {
		// "list" maps to android.R.id.list, which getIdentifier on the app's own package would not
		// find.
		return "list".equals(name) ? android.R.id.list : activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static android.view.MenuItem menuItem(Activity activity, String title) {
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
		// The activity fills a fresh menu, so the items and titles are the ones the screen itself
		// would show.
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				return menu.getItem(i);
			}
		}
		throw new IllegalArgumentException("No menu item " + title);
	}

	static void report(Activity activity) throws Exception {
		System.out.println("Resumed activity: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		// The exact 480 × 800 measure and layout give the tree a size, so it has something to draw
		// into the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		printTexts(root);
		// Only the latest dialog is reported, and only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Named by the activity's simple name, so a later run that ends on the same screen
		// overwrites the file; the target directory must already exist.
		File png = new File("target", activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// isShown also checks ancestors, so a hidden branch is skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// No map renderer: a map's markers are told by their titles.
		if (view instanceof com.google.android.maps.MapView) {
			for (com.google.android.maps.Overlay overlay : ((com.google.android.maps.MapView) view).getOverlays()) {
				// Every overlay is treated as itemized, and each item's title is printed in place
				// of its marker.
				com.google.android.maps.ItemizedOverlay<?> items = (com.google.android.maps.ItemizedOverlay<?>) overlay;
				for (int i = 0; i < items.size(); i++) {
					System.out.println("  marker: " + items.getItem(i).getTitle());
				}
			}
		}
		// No web renderer here: a WebView's text is read from the page it was given.
		if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getLastLoadData() != null) {
			// Html.fromHtml strips the tags from the data last loaded, leaving roughly the text a
			// user would read.
			System.out.println("  " + android.text.Html.fromHtml(shadowOf((android.webkit.WebView) view).getLastLoadData().data).toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
