/*
 * Rates goods order 1002 from the orders list and checks that the review screen's stars follow the
 * number of ticked boxes among six. It then checks that reopening the rated order shows the same
 * stars, boxes and comment, all locked. Both review screens are built from the intents the orders
 * list starts. The list reloads when handed the review's RESULT_OK.
 */
package com.britetec.lshousekeeping.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The seed account's goods order 1002 (confirmed, not yet rated) is rated once; this test owns it. */
@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest extends WithServer {

	/**
	 * The six review checkboxes in order; their indexes match the expected array below.
	 */
	private static final int[] CHECKS = { R.id.review_01, R.id.review_02, R.id.review_03, R.id.review_04, R.id.review_05, R.id.review_06 };

	private static float stars(Activity review) {
		return ((RatingBar) review.findViewById(R.id.review_star_ratingstar)).getRating();
	}

	@Test
	public void sixChecksMakeTheStarsAndTheReviewStaysReadOnly() throws Exception {
		logIn("13800000000", "123456");
		AllOrdersActivity orders = Robolectric.buildActivity(AllOrdersActivity.class, MeScreens.openFromMe(R.id.me_orders_item)).setup().get();
		final PullToRefreshListView goods = (PullToRefreshListView) orders.findViewById(R.id.orders_include_goods_listview);
		waitFor(() -> MeScreens.adapter(goods).getCount() == 10);
		// Row 2 of the goods list is order 1002, which is confirmed and not yet rated.
		MeScreens.row(goods, 2).findViewById(R.id.rating_layout).performClick();
		Intent toReview = shadowOf(orders).getNextStartedActivity();
		assertEquals(1002L, toReview.getLongExtra("order_id", 0));

		final ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, toReview).setup().get();
		assertEquals(0f, stars(review), 0);
		// Ticking boxes 0, 1, 2 and 4 gives 4 stars; unticking box 1 then leaves 0, 2 and 4 and
		// gives 3 stars, one star per ticked box.
		for (int i : new int[] { 0, 1, 2, 4 }) {
			review.findViewById(CHECKS[i]).performClick();
		}
		assertEquals(4f, stars(review), 0);
		review.findViewById(CHECKS[1]).performClick();
		assertEquals(3f, stars(review), 0);
		((EditText) review.findViewById(R.id.order_review_edittext)).setText("准时");
		review.findViewById(R.id.order_review_button).performClick();
		waitFor(() -> review.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());

		// 回到订单列表：重新加载后该订单显示三颗星，再打开只能看
		shadowOf(orders).receiveResult(toReview, Activity.RESULT_OK, null);
		// Waits for the reload after the result; the row is rebuilt on each poll, so the new
		// rating shows once it arrives.
		waitFor(() -> ((RatingBar) MeScreens.row(goods, 2).findViewById(R.id.order_content_ratingbar)).getRating() == 3f);
		MeScreens.row(goods, 2).findViewById(R.id.rating_layout).performClick();
		ReviewActivity shown = Robolectric.buildActivity(ReviewActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		assertEquals(3f, stars(shown), 0);
		// Boxes 0, 2 and 4 stay ticked from the sent review, and none can be clicked.
		boolean[] expected = { true, false, true, false, true, false };
		for (int i = 0; i < 6; i++) {
			CheckBox box = (CheckBox) shown.findViewById(CHECKS[i]);
			assertEquals(expected[i], box.isChecked());
			assertFalse(box.isClickable());
		}
		EditText comment = (EditText) shown.findViewById(R.id.order_review_edittext);
		assertEquals("准时", comment.getText().toString());
		assertFalse(comment.isEnabled());
		// The send button is gone, so a rated order's review cannot be sent again.
		assertTrue(shown.findViewById(R.id.order_review_button).getVisibility() == View.GONE);
	}
}
