/*
 * Robolectric tests for the goods detail screen, run against the test server that WithServer
 * provides. Each test starts the activity with an "id" extra and waits for the server's reply to
 * fill the views. It then presses order and checks what follows: the repair question, a direct
 * start of the order form, or nothing. The expected texts depend on goods 301 and 302 as the
 * server serves them, and on 999 being unknown to it. The tap helper sends raw touch events,
 * because performClick calls the listener even on a disabled view.
 */
package com.britetec.lshousekeeping.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.entity.GoodEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest extends WithServer {

	/** Opens a good's detail as GoodsGridAdapter does and waits for get_goods_detail. */
	private static GoodsDetailActivity open(int sid, final String title) throws Exception {
		// The "id" extra is the only input the screen gets, so the server's reply decides
		// everything that is shown.
		final GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("id", sid)).setup().get();
		// The title is the signal that the detail reply has been bound; waitFor keeps polling
		// until it matches.
		waitFor(() -> title.equals(text(activity, R.id.title)));
		return activity;
	}

	private static String text(GoodsDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The detail is shown; order asks about the repair price, "yes" orders with repair. */
	@Test
	public void detailIsShownAndOrderAsksAboutRepair() throws Exception {
		GoodsDetailActivity activity = open(301, "LED吸顶灯");
		assertEquals("￥89.00", text(activity, R.id.now_price));
		assertEquals("￥129.00", text(activity, R.id.ori_price));
		assertEquals("明光", text(activity, R.id.brand));
		assertEquals("广东中山", text(activity, R.id.made_in));

		activity.findViewById(R.id.order).performClick();
		// Order should have opened the repair question, so the latest dialog is that question, and
		// its message must quote the 20.00 repair price.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().contains("20.00元"));
		// The right button is the "yes" answer, so the order form is expected with needRepair set
		// to true.
		dialog.findViewById(R.id.dialog_btn_right).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderFromActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(301, ((GoodEntity) next.getSerializableExtra("good")).sid);
		assertTrue(next.getBooleanExtra("needRepair", false));
	}

	/** A good without a repair price is ordered at once, without repair. */
	@Test
	public void goodWithoutRepairPriceIsOrderedWithoutAsking() throws Exception {
		GoodsDetailActivity activity = open(302, "节能灯泡");
		// The latest dialog is captured before the click; if order asked a question, a newer
		// dialog would replace it and the equality check below would fail.
		Dialog loading = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.order).performClick();
		assertEquals(loading, ShadowDialog.getLatestDialog());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderFromActivity.class.getName(), next.getComponent().getClassName());
		// The default is true, so a missing extra would fail this check as well as a true one.
		assertFalse(next.getBooleanExtra("needRepair", true));
	}

	/** Until a detail has come, and for a good the server does not know, order opens no order form. */
	@Test
	public void orderWaitsForTheDetail() throws Exception {
		GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("id", 999)).setup().get();
		// This tap comes before the detail has arrived.
		tap(activity.findViewById(R.id.order));
		// The server answers that it does not know good 999; this toast marks that its reply has
		// been handled.
		waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		// A second tap after the failed load must also start nothing.
		tap(activity.findViewById(R.id.order));
		// Null means neither tap started the order form.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** A finger's tap, which a disabled button ignores. */
	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Idling the main looper runs any click handling posted by the touch events before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
