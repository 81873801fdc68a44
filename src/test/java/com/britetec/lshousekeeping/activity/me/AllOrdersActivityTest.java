/*
 * Drives the orders screen of the me tab under Robolectric against the test server that WithServer
 * supplies. The first test logs in the seed account and opens the screen the way the me tab does.
 * It waits for the goods and service lists to fill, pages the goods list with a pull-up, and
 * checks that tapping the rating area of unconfirmed or cancelled orders only shows a dialog. The
 * second test creates 21 orders of each kind for a new phone and pages both lists to 20. It then
 * forces a failed pull-down on each and checks that one more pull-up brings exactly the 21st
 * order.
 */
package com.britetec.lshousekeeping.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders of the seed account (11 goods orders, 4 service orders), read only; a new account pages its own. */
@RunWith(RobolectricTestRunner.class)
public class AllOrdersActivityTest extends WithServer {

	/**
	 * Reads the text of a TextView found under the given view; the cast throws if the id names
	 * another kind of widget.
	 */
	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void ordersPageUpToTheTotalAndUnconfirmedOrCancelledOnesAreNotReviewed() throws Exception {
		logIn("13800000000", "123456");
		Intent intent = MeScreens.openFromMe(R.id.me_orders_item);
		AllOrdersActivity activity = Robolectric.buildActivity(AllOrdersActivity.class, intent).setup().get();
		final PullToRefreshListView goods = (PullToRefreshListView) activity.findViewById(R.id.orders_include_goods_listview);
		final PullToRefreshListView services = (PullToRefreshListView) activity.findViewById(R.id.orders_without_goods_listview);
		// The goods list starts at 10 rows, one page, although the account has 11 goods orders;
		// the 4 service orders fit in one page.
		waitFor(() -> MeScreens.adapter(goods).getCount() == 10 && MeScreens.adapter(services).getCount() == 4);
		assertEquals("节能灯泡", text(MeScreens.row(goods, 0), R.id.order_content_textview));
		assertEquals("管道疏通", text(MeScreens.row(services, 0), R.id.order_content_textview));
		// With all 4 service orders loaded, the service list offers only pull-down;
		// MeScreens.pullUp asserts mode BOTH, so it would fail on this list.
		assertEquals(Mode.PULL_FROM_START, services.getMode());
		MeScreens.pullUp(goods);
		waitFor(() -> MeScreens.adapter(goods).getCount() == 11);
		// Once the 11th goods order arrives (11 of 11), the goods list likewise stops offering
		// pull-up.
		assertEquals(Mode.PULL_FROM_START, goods.getMode());

		// 1004 未确认，1003 已撤销：只有提示，不去评价
		MeScreens.row(goods, 0).findViewById(R.id.rating_layout).performClick();
		// The dialog text is read from the decor view of the latest dialog; it is the
		// not-yet-confirmed prompt for row 0.
		assertEquals("该订单尚未被确认！请稍候再作评价", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
		MeScreens.row(goods, 1).findViewById(R.id.rating_layout).performClick();
		assertEquals("该订单尚已被撤销", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
		// Neither tap may start the review screen, so no started activity is queued.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// 点评分的星星同点评价：1011 (已评) 的评价
		MeScreens.row(services, 3).findViewById(R.id.order_content_ratingbar).performClick();
		// Row 3 of the service list is order 1011; clicking its rating bar starts the review
		// screen with that id as the order_id extra.
		assertEquals(1011L, shadowOf(activity).getNextStartedActivity().getLongExtra("order_id", 0));
	}

	/** A request of the server's API, as the app sends it; gives the reply's body. */
	private static void pullDownFails(PullToRefreshListView list) throws Exception {
		// Counts the toasts before the pull, so the wait below ends only when a new toast appears,
		// the one the forced failure causes.
		int toasts = ShadowToast.shownToastCount();
		SERVER.failNext("get_all_orders", true);
		MeScreens.pullDown(list);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	/** 21 goods and 21 service orders: a failed pull-down after two pages keeps the page, so the next pull-up brings the third. */
	@Test
	public void aFailedPullDownKeepsThePagesLoaded() throws Exception {
		String phone = "13600000163";
		logIn(phone, null);
		// The goods order body carries the app's stored token under username. The service body
		// below carries a token from verify_consumer under phone. Each of the 21 loop passes sends
		// both.
		JSONObject good = new JSONObject().put("username", phone).put("private_token", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "token"))
				.put("goods_items", new JSONArray().put(new JSONObject().put("sid", "301")));
		call("send_verify", new JSONObject().put("phone", phone));
		// Sends a verify code, then redeems the code the test server last recorded for this phone
		// for the private_token that create_appointment needs.
		String token = call("verify_consumer", new JSONObject().put("phone", phone).put("verify_code", SERVER.lastCode(phone))).getString("private_token");
		JSONObject service = new JSONObject().put("phone", phone).put("private_token", token)
				.put("home_items", new JSONArray().put(new JSONObject().put("hid", 121)));
		for (int i = 0; i < 21; i++) {
			call("create_pay_order", good);
			call("create_appointment", service);
		}
		AllOrdersActivity activity = Robolectric.buildActivity(AllOrdersActivity.class).setup().get();
		final PullToRefreshListView goods = (PullToRefreshListView) activity.findViewById(R.id.orders_include_goods_listview);
		final PullToRefreshListView services = (PullToRefreshListView) activity.findViewById(R.id.orders_without_goods_listview);
		// Each list shows a first page of 10 of its 21 orders.
		waitFor(() -> MeScreens.adapter(goods).getCount() == 10 && MeScreens.adapter(services).getCount() == 10);
		MeScreens.pullUp(goods);
		MeScreens.pullUp(services);
		waitFor(() -> MeScreens.adapter(goods).getCount() == 20 && MeScreens.adapter(services).getCount() == 20);
		// The failed pull-down must leave the 20 loaded rows and the paging position alone. If it
		// reset them, the next pull-up would not bring just the 21st order and the count below
		// would not be 21.
		pullDownFails(goods);
		pullDownFails(services);
		MeScreens.pullUp(goods);
		MeScreens.pullUp(services);
		// Waits for any growth past 20, then asserts exactly 21, so a page loaded twice would show
		// up as a larger count.
		waitFor(() -> MeScreens.adapter(goods).getCount() > 20 && MeScreens.adapter(services).getCount() > 20);
		assertEquals(21, MeScreens.adapter(goods).getCount());
		assertEquals(21, MeScreens.adapter(services).getCount());
	}
}
