/*
 * Drives MainActivity, ChooseCityActivity and the service detail page against the shared test
 * server to check city handling. The tests cover a location fix offering a switch, the saved city
 * and its phone in preferences, both tabs reloading, the update dialog that follows, and dialling
 * the city's number. Replies arrive asynchronously, so each check polls with waitFor while the
 * main looper runs. The helpers find app dialogs by title and read the first tile and category
 * straight from the adapters.
 */
package com.britetec.lshousekeeping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.index.GrandChildIndexActivity;
import com.britetec.lshousekeeping.base.BaseDialog;
import com.britetec.lshousekeeping.fragment.GoodsFragment;
import com.britetec.lshousekeeping.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CityTest extends WithServer {

	/** The app's dialog with this title that is on screen (a progress HUD may be shown after it). */
	private static Dialog dialog(String title) {
		// Every dialog shown during the test is listed, dismissed ones too, so isShowing keeps
		// only those still up; null means none with that title is on screen.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof BaseDialog && d.isShowing()
					&& title.equals(((TextView) d.findViewById(R.id.dialog_title)).getText().toString())) {
				return d;
			}
		}
		return null;
	}

	/** A network fix whose extras carry the adcode, as the location stand-in reads it. */
	private static void simulateFix(LocationManager lm, String adcode) {
		// A network-provider fix without coordinates; simulateLocation hands it to the listeners
		// registered on this LocationManager.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		Bundle extras = new Bundle();
		extras.putString("adcode", adcode);
		fix.setExtras(extras);
		shadowOf(lm).simulateLocation(fix);
	}

	/** The first tile of the home grid and the first category of the goods tab. */
	private static String firstTile(Activity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// getView with a null convertView builds a fresh row, so this reads the adapter's data
		// even before the grid has laid out children.
		return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.gridview_order_item_textview)).getText().toString();
	}

	private static String firstCategory(Activity activity) {
		ListView types = (ListView) activity.findViewById(R.id.type_list);
		// Returns null while the category list is empty, so waitFor keeps polling instead of
		// failing on an empty adapter.
		return types.getCount() == 0 ? null
				: ((TextView) types.getAdapter().getView(0, null, types).findViewById(R.id.type_name)).getText().toString();
	}

	private static void dialed(Activity activity, String number) {
		// Consumes the next unread started intent, so the dial must be the next activity started
		// since the last read.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getData().toString());
	}

	/** A fix in Shanghai offers the city; 确定 saves it, reloads both tabs with Shanghai's own, then offers the update; the call button dials Shanghai. */
	@Test
	public void locationFixOffersTheCityAndTheSwitchReloadsTheTabs() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Turned on before MainActivity is built, since simulateFix sends a network-provider fix.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Visiting the goods tab and returning creates the goods fragment that the test reads
		// later, while leaving the home grid on screen.
		activity.findViewById(R.id.btn_goods).performClick();
		activity.findViewById(R.id.btn_main).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final GoodsFragment goods = (GoodsFragment) activity.getSupportFragmentManager().findFragmentByTag("goods");
		// Baseline before the switch: four top ads, and 110100 in the goods fragment's private
		// city field, read by reflection.
		waitFor(() -> PreferencesUtils.getInt(activity, "top_num", 0) == 4
				&& "110100".equals(ReflectionHelpers.getField(goods, "currentCityNum")));
		waitFor(() -> "家庭保洁".equals(firstTile(activity)) && "灯具".equals(firstCategory(activity)));

		// The fix carries 310115, while the assertions below expect 310100 to be saved.
		simulateFix(lm, "310115");
		waitFor(() -> dialog("切换城市") != null);
		Dialog offer = dialog("切换城市");
		assertTrue(((TextView) offer.findViewById(R.id.dialog_message)).getText().toString().contains("上海"));
		// The left button confirms; the second test uses the right one to cancel.
		offer.findViewById(R.id.dialog_btn_left).performClick();

		assertEquals("310100", PreferencesUtils.getCityString(activity));
		assertEquals("上海", PreferencesUtils.getCityNameString(activity));
		assertEquals("021-58000000", PreferencesUtils.getCityPhone(activity));
		assertEquals("上海", ((TextView) activity.findViewById(R.id.current_city_textview)).getText().toString());
		// 上海有 2 条顶部广告，北京 4 条
		waitFor(() -> PreferencesUtils.getInt(activity, "top_num", 0) == 2);
		waitFor(() -> "310100".equals(ReflectionHelpers.getField(goods, "currentCityNum")));
		waitFor(() -> "地板打蜡".equals(firstTile(activity)) && "厨具".equals(firstCategory(activity)));
		waitFor(() -> dialog("发现新版本") != null);

		dialog("发现新版本").findViewById(R.id.dialog_btn_left).performClick();
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// Confirming the update queues exactly one download request.
		assertEquals(1, shadowOf(dm).getRequestCount());

		// The title's right button dials the phone number the switch saved.
		activity.findViewById(R.id.title_rightbtn).performClick();
		dialed(activity, "021-58000000");
	}

	/** 取消 keeps the saved city, then 2.0 is offered over 1.10; a tap on the city name asks again for the city found. */
	@Test
	public void cancelKeepsTheCityAndATapAsksAgain() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The installed versionName is set to 1.10 and the server's to 2.0, so the app should find
		// an update.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.10";
		SERVER.setAndroidVersion("2.0");
		// finally restores the server to 1.1 even if a wait times out, since every test in the run
		// shares SERVER.
		try {
			simulateFix(lm, "440106");
			waitFor(() -> dialog("切换城市") != null);
			// The right button cancels, so the saved city must stay as it was.
			dialog("切换城市").findViewById(R.id.dialog_btn_right).performClick();
			waitFor(() -> dialog("发现新版本") != null);
		} finally {
			SERVER.setAndroidVersion("1.1");
		}
		assertEquals("110100", PreferencesUtils.getCityString(activity));
		assertEquals("北京", ((TextView) activity.findViewById(R.id.current_city_textview)).getText().toString());

		// The next city_search fails, so the first tap on the city name gets the failure toast and
		// the second gets a real lookup.
		SERVER.failNext("city_search", false);
		activity.findViewById(R.id.current_city_textview).performClick();
		waitFor(() -> "自动定位失败...".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.current_city_textview).performClick();
		waitFor(() -> dialog("切换城市") != null);
		// The second tap offers the city of the last fix, 440106, again.
		assertTrue(((TextView) dialog("切换城市").findViewById(R.id.dialog_message)).getText().toString().contains("广州"));
	}

	/** The city list refuses a confirm with no city; a chosen one comes back, is saved and brings its own tiles. */
	@Test
	public void chosenCityComesBackAndIsSaved() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Saved before the activity is built, so it starts with this city and loads that city's
		// tiles.
		PreferencesUtils.putCityString(app, "310100");
		PreferencesUtils.putCityNameString(app, "上海");
		PreferencesUtils.putCityPhoneString(app, "021-58000000");
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "地板打蜡".equals(firstTile(activity)));
		activity.findViewById(R.id.choose_more_city_indicator).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		SERVER.failNext("get_city_list", false);
		// This first instance sees get_city_list fail and shows the error toast; a second one
		// built from the same intent is used for the rest.
		Robolectric.buildActivity(ChooseCityActivity.class, started).setup();
		waitFor(() -> "获取城市列表异常".equals(ShadowToast.getTextOfLatestToast()));
		final ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, started).setup().get();
		final ListView list = (ListView) choose.findViewById(R.id.city_listview);
		// The server's list holds three cities.
		waitFor(() -> list.getAdapter().getCount() == 3);

		// A confirm with nothing picked gives a toast and leaves the activity open.
		choose.findViewById(R.id.title_right_textview).performClick();
		assertEquals("请选择一个城市！", ShadowToast.getTextOfLatestToast());
		assertFalse(choose.isFinishing());

		// Row 0 is the city the assertions below expect to come back, 110100.
		list.performItemClick(list.getChildAt(0), 0, 0);
		choose.findViewById(R.id.title_right_textview).performClick();
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		// The chooser's result is delivered to MainActivity by hand, the same way
		// startActivityForResult would return it.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

		assertEquals("110100", PreferencesUtils.getCityString(activity));
		assertEquals("北京", PreferencesUtils.getCityNameString(activity));
		assertEquals("010-65000000", PreferencesUtils.getCityPhone(activity));
		assertEquals("北京", ((TextView) activity.findViewById(R.id.current_city_textview)).getText().toString());

		// 服务详情页的"电话预约"拨本城市的电话
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// After the switch the grid reloads with six tiles for the chosen city.
		waitFor(() -> grid.getAdapter().getCount() == 6 && "家庭保洁".equals(firstTile(activity)));
		// Tapping the first tile opens the service detail page, whose phone button must dial the
		// chosen city's number.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GrandChildIndexActivity.class.getName(), detail.getComponent().getClassName());
		GrandChildIndexActivity service = Robolectric.buildActivity(GrandChildIndexActivity.class, detail).setup().get();
		service.findViewById(R.id.through_phone).performClick();
		dialed(service, "010-65000000");
	}
}
