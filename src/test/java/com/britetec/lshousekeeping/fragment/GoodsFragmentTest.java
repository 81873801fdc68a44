/*
 * Opens the goods tab of MainActivity and checks the category list, the goods of the chosen
 * category, the ad header and opening a good's detail. group builds the first group row straight
 * from the adapter, and pictureLoaded tells the server's picture from the placeholder by its
 * width. Server request counts taken after switching categories show whether goods came from the
 * server or the cache. It also checks that a late reply for a category already left is not shown.
 */
package com.britetec.lshousekeeping.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.britetec.lshousekeeping.activity.goods.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoodsFragmentTest extends WithServer {

	/** The first goods group shown: its name (row 1; row 0 is the ad header). */
	private static String group(ListView goods) {
		// Fewer than two rows means only the header is there, which gives null, so the waits read
		// it as not yet loaded.
		return goods.getCount() < 2 ? null : ((TextView) goods.getAdapter().getView(1, null, goods)
				.findViewById(R.id.goods_type)).getText().toString();
	}

	/** The server's pictures are 240x160, the layout's placeholder 96x96. */
	private static boolean pictureLoaded(ImageView view) {
		// A width of 240 marks the server's picture; the 96-pixel placeholder fails the test.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 240;
	}

	/** Categories, each one's goods (fetched once, then from the cache), its ad picture; a good opens its detail. */
	@Test
	public void goodsTabShowsCategoriesAndServesAVisitedOneFromItsCache() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btn_goods).performClick();
		// Runs the main-looper work queued by the tab switch, so the lists can be found in the
		// layout.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView types = (ListView) activity.findViewById(R.id.type_list);
		final ListView goods = (ListView) activity.findViewById(R.id.goods_list);
		// The header adapter hands back the header view itself, so this one object is checked for
		// visibility throughout the test.
		final View header = goods.getAdapter().getView(0, null, goods);
		waitFor(() -> types.getCount() == 3 && "室内灯".equals(group(goods)) && pictureLoaded((ImageView) header.findViewById(R.id.pic)));
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("灯具", ((TextView) types.getChildAt(0).findViewById(R.id.type_name)).getText().toString());

		// 卫浴的商品未到就回到灯具：晚到的卫浴商品不显示，也不记在灯具名下
		types.getChildAt(1).performClick();
		types.getChildAt(0).performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals("室内灯", group(goods));
		// The request count once both earlier categories are settled is the baseline for the cache
		// checks below.
		final int fetched = SERVER.requests("get_goods_sec_item");

		types.getChildAt(2).performClick();
		waitFor(() -> "工具".equals(group(goods)));
		assertEquals(View.GONE, header.getVisibility());
		// A category not seen before costs exactly one request.
		assertEquals(fetched + 1, SERVER.requests("get_goods_sec_item"));

		types.getChildAt(0).performClick();
		waitFor(() -> "室内灯".equals(group(goods)));
		assertEquals(View.VISIBLE, header.getVisibility());
		// The count has not changed, so the first category's goods were served from its cache.
		assertEquals(fetched + 1, SERVER.requests("get_goods_sec_item"));

		GridView grid = (GridView) goods.getAdapter().getView(1, null, goods).findViewById(R.id.goods);
		// The second tile of the first group; its click is expected to open the detail of good
		// 302.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(302, next.getIntExtra("id", 0));
	}
}
