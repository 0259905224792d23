/*
 * Robolectric tests of price watches: saving one from WatchItemEditActivity, listing and deleting
 * it in WatchListActivity, row recycling, and WatchListBean.searchItems over due watches. The
 * ShopperSettings statics are reset before each test, with a red leather case at 29.99 as the
 * active product, and dueForCheck stores a watch so the next scan takes it up. The last test
 * follows the repeating alarm through to ProductWatcherService.
 */
package com.lanvevo.AccessoryDroid.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import lanvevo.com.BaseCode.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvevo.AccessoryDroid.Beans.WatchListBean;
import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.WatchProductDTO;
import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.AccessoryDroid.Service.ProductWatcherService;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;

@RunWith(RobolectricTestRunner.class)
public class WatchListActivityTest {
	/**
	 * The Robolectric application, used as the context for beans and for the notification, alarm
	 * and service shadows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each test starts with no watches and no selected watch, so the edit screen opens as for a
	 * new watch on the active product.
	 */
	@Before
	public void freshState() {
		ShopperSettings.watchProductAL = new ArrayList<WatchProductDTO>();
		ShopperSettings._WatchListProduct = null;
		ProductDTO product = new ProductDTO();
		product.setText("Red Leather Phone Case");
		product.setLongText("Slim red leather case with card slot");
		product.setPrice("29.99");
		product.setHref("http://shop.example/2100001/CC-101");
		ShopperSettings._activeProduct = product;
	}

	/** Saves the watch as last checked 13 hours ago, so the next scan checks it. */
	private WatchListBean dueForCheck(WatchProductDTO watch) {
		WatchListBean bean = new WatchListBean(app);
		bean.addItem(watch);
		// Set after addItem but before saveWatchList so the saved watch carries the older time; 13
		// hours is 46,800,000 ms.
		watch.setLastTime(new Date(System.currentTimeMillis() - 13L * 60 * 60 * 1000));
		bean.saveWatchList();
		return bean;
	}

	@Test
	public void savedWatchIsListedThenDeleted() {
		// A comma decimal separator in the default locale; the 29.09 check must still hold.
		Locale.setDefault(Locale.GERMANY);
		WatchItemEditActivity edit = Robolectric.buildActivity(WatchItemEditActivity.class).setup().get();
		((Spinner) edit.findViewById(R.id.spPrctDiff)).setSelection(1);
		// Lets the spinner deliver its selection before Save reads it.
		ShadowLooper.idleMainLooper();
		edit.findViewById(R.id.ibSaveSearch).performClick();
		assertEquals("Added", ShadowToast.getTextOfLatestToast());

		ActivityController<WatchListActivity> controller = Robolectric.buildActivity(WatchListActivity.class).setup();
		WatchListActivity list = controller.get();
		assertEquals(1, list.getListAdapter().getCount());
		WatchProductDTO watch = (WatchProductDTO) list.getListAdapter().getItem(0);
		assertTrue(watch.isCbLowPriceFilter());
		assertTrue("notify starts ticked, as a new watch's", watch.isCbNotify());
		// Spinner position 1 is the 3 percent drop: 29.99 × 0.97 = 29.0903, inside the 0.001
		// tolerance of 29.09.
		assertEquals("3 % below 29.99", 29.09, watch.getMatchLowPrice(), 0.001);

		list.showDeleteDialog(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The count is read after pause and resume, where the screen is expected to show the list
		// again without the deleted watch.
		controller.pause().resume();
		assertEquals(0, controller.get().getListAdapter().getCount());
	}

	@Test
	public void recycledRowShowsItsOwnWatch() {
		WatchProductDTO modelled = new WatchProductDTO();
		modelled.setModelProductDTO(ShopperSettings._activeProduct);
		modelled.setProductTitle("Red Leather Phone Case");
		WatchProductDTO plain = new WatchProductDTO();
		plain.setProductTitle("Blue Cable");
		WatchListBean bean = new WatchListBean(app);
		bean.addItem(modelled);
		bean.addItem(plain);

		WatchListActivity list = Robolectric.buildActivity(WatchListActivity.class).setup().get();
		// Row 0 is built fresh, then passed back as convertView for row 1; the title must come
		// from the second watch, not be left from the first.
		View row = list.getListAdapter().getView(0, null, list.getListView());
		row = list.getListAdapter().getView(1, row, list.getListView());
		assertEquals("Blue Cable", ((TextView) row.findViewById(R.id.toptext)).getText().toString());
	}

	@Test
	public void existingWatchOpensWithItsOwnFilter() {
		WatchProductDTO watch = new WatchProductDTO();
		watch.setLastPrice(29.99);
		watch.setCbLowPriceFilter(false);
		// The edit screen opens on this existing watch, so it must show the watch's own unchecked
		// filter.
		ShopperSettings._WatchListProduct = watch;
		WatchItemEditActivity edit = Robolectric.buildActivity(WatchItemEditActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertFalse(((CheckBox) edit.findViewById(R.id.cbLowPriceFilter)).isChecked());
	}

	@Test
	public void laterPurchaseByDateAloneGivesNoAlert() {
		WatchProductDTO watch = new WatchProductDTO();
		watch.setProductTitle("Red Leather Phone Case");
		watch.setGtin("012345000101");
		watch.setLastPrice(29.99);
		// Purchase-by one day ahead and no target price set on this watch; the scan must post no
		// notification.
		watch.setPurchaseByDate(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000));
		WatchListBean bean = dueForCheck(watch);

		bean.searchItems();
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void dueWatchFoundUnderTargetNotifiesOnceAndKeepsLowerPrice() {
		WatchProductDTO watch = new WatchProductDTO();
		watch.setModelProductDTO(ShopperSettings._activeProduct);
		watch.setProductTitle("Red Leather Phone Case");
		watch.setGtin("012345000101");
		watch.setInitialPrice(29.99);
		watch.setLastPrice(29.99);
		watch.setCbLowPriceFilter(true);
		// Target 25.0 against a last price of 29.99; the scan is expected to find 24.99 or less.
		watch.setMatchLowPrice(25.0);
		Calendar today = Calendar.getInstance();
		// Only the hour is cleared, so the purchase-by time is at or before now, earlier today.
		today.set(Calendar.HOUR_OF_DAY, 0);
		watch.setPurchaseByDate(today.getTime());
		WatchListBean bean = dueForCheck(watch);

		bean.searchItems();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		WatchProductDTO checked = ShopperSettings.watchProductAL.get(0);
		// After alerting, notify is turned off on the stored watch.
		assertFalse(checked.isCbNotify());
		assertTrue(checked.getLastPrice() <= 24.99);

		// Made due again and saved so the second scan checks it, but with notify off it must post
		// nothing.
		checked.setLastTime(new Date(System.currentTimeMillis() - 13L * 60 * 60 * 1000));
		bean.saveWatchList();
		notifications.cancelAll();
		bean.searchItems();
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void alarmStartsTheWatcherWhichRefusesAfterItsCutOff() throws Exception {
		MyIntents.setRepeatAlarm(app);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// 7,200,000 ms is two hours between runs.
		assertEquals(7200000L, alarm.interval);
		// Firing the alarm's PendingIntent and idling the main looper lets it start the service.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ProductWatcherService.class.getName(), started.getComponent().getClassName());
		// Started with flags 0 and start id 1; the service answers with an error toast and one
		// notification instead of watching.
		Robolectric.buildService(ProductWatcherService.class, started).create().startCommand(0, 1);
		assertEquals("Error, Unable to start background recorder", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
