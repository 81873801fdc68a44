package com.britetec.lshousekeeping.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: my orders of the seed account (11 goods orders, 4 service orders), read only. */
@RunWith(RobolectricTestRunner.class)
public class AllOrdersActivityTest extends WithServer {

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
		waitFor(() -> MeScreens.adapter(goods).getCount() == 10 && MeScreens.adapter(services).getCount() == 4);
		assertEquals("节能灯泡", text(MeScreens.row(goods, 0), R.id.order_content_textview));
		assertEquals("管道疏通", text(MeScreens.row(services, 0), R.id.order_content_textview));
		assertEquals(Mode.PULL_FROM_START, services.getMode());
		MeScreens.pullUp(goods);
		waitFor(() -> MeScreens.adapter(goods).getCount() == 11);
		assertEquals(Mode.PULL_FROM_START, goods.getMode());

		// 1004 未确认，1003 已撤销：只有提示，不去评价
		MeScreens.row(goods, 0).findViewById(R.id.rating_layout).performClick();
		assertEquals("该订单尚未被确认！请稍候再作评价", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
		MeScreens.row(goods, 1).findViewById(R.id.rating_layout).performClick();
		assertEquals("该订单尚已被撤销", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
