/*
 * A Robolectric test that walks the service detail opened from the first home tile. It waits until
 * the note, icon, detail groups and recommended goods have loaded. It then checks that a recycled
 * child view keeps its new picture, and that opening one group closes the other. It also checks
 * that a detail picture opens ImageShower and a recommended good opens its detail. showsPicture
 * tells a loaded picture from a placeholder by shape, and other tests use it too.
 */
package com.britetec.lshousekeeping.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.britetec.lshousekeeping.activity.goods.GoodsDetailActivity;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.util.AlbumManage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrandChildIndexActivityTest extends WithServer {

	/** The server's pictures are wider than high, the placeholders square. */
	static boolean showsPicture(ImageView v) {
		Drawable d = v.getDrawable();
		return d.getIntrinsicWidth() > d.getIntrinsicHeight();
	}

	private static void click(ExpandableListView list, long packed) {
		// Packed group or child positions are turned into flat list positions, because
		// performItemClick works on flat positions.
		int flat = list.getFlatListPosition(packed);
		list.performItemClick(list.getAdapter().getView(flat, null, list), flat, 0);
	}

	/**
	 * A home tile opens the service detail: note, icon, detail items whose pictures open
	 * ImageShower, one group open at a time, and recommended goods that open their detail.
	 */
	@Test
	public void tileOpensServiceDetailWithItemsPicturesAndGoods() throws Exception {
		AlbumManage.activityList.clear();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView grid = (GridView) home.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 6);
		// The first home tile is 家庭保洁.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		Intent intent = shadowOf(home).getNextStartedActivity();
		final GrandChildIndexActivity detail = Robolectric.buildActivity(GrandChildIndexActivity.class, intent).setup().get();
		final ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.reparir_customexpandablelistview);
		final LinearLayout gallery = (LinearLayout) detail.findViewById(R.id.child_repair_gallery);
		final ImageView icon = (ImageView) detail.findViewById(R.id.child_repair_image1);
		// 明细图片到齐后第一组展开
		waitFor(() -> {
			// Each poll advances the main looper by 200 ms, so image loader callbacks and delayed
			// tasks can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// All three must hold together: the first group is expanded, both recommended goods
			// are in the gallery, and the icon is loaded.
			return list.isGroupExpanded(0) && gallery.getChildCount() == 2 && showsPicture(icon);
		});
		assertEquals("家庭保洁", ((TextView) detail.findViewById(R.id.title_normal)).getText().toString());
		assertEquals("日常保洁、深度保洁", ((TextView) detail.findViewById(R.id.child_repair_text1)).getText().toString());
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("深度保洁", list.getExpandableListAdapter().getGroup(1));

		// 子项视图换给第一组时，第二组尚未载完的图片不再落到它上面
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The view for the first group's first child; it is made first so that its picture is in
		// the memory cache.
		final ImageView first = (ImageView) adapter.getChildView(0, 0, true, null, list).findViewById(R.id.image);
		waitFor(() -> showsPicture(first));
		// Removing the second group's picture from the memory cache makes its load asynchronous,
		// so it is still pending when the view is rebound.
		MemoryCacheUtils.removeFromCache((String) adapter.getChild(1, 0), ImageLoader.getInstance().getMemoryCache());
		View child = adapter.getChildView(1, 0, true, null, list);
		// The view made for group 1 is rebound to group 0 while group 1's load is still running.
		adapter.getChildView(0, 0, true, child, list);
		final ImageView reused = (ImageView) child.findViewById(R.id.image);
		// This is the drawable from group 0, which is in the cache; it must still be there after
		// the late load ends.
		Drawable shown = reused.getDrawable();
		// Waits one second of wall-clock time so the pending load has time to finish.
		final long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertSame(shown, reused.getDrawable());

		// 展开第二组，第一组收起
		click(list, ExpandableListView.getPackedPositionForGroup(1));
		assertTrue(list.isGroupExpanded(1));
		assertFalse(list.isGroupExpanded(0));

		click(list, ExpandableListView.getPackedPositionForChild(1, 0));
		Intent picture = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageShower.class.getName(), picture.getComponent().getClassName());
		// The picture address is BaseUrl followed by the server's path for the first child of
		// group 1.
		assertEquals(URLConst.BaseUrl + "/pic/detail/1212.png", picture.getStringExtra("position"));
		ImageShower shower = Robolectric.buildActivity(ImageShower.class, picture).setup().get();
		final ImageView big = (ImageView) shower.findViewById(R.id.image);
		waitFor(() -> showsPicture(big));
		// Tapping the large picture closes ImageShower.
		big.performClick();
		assertTrue(shower.isFinishing());

		// 推荐商品：recommand 2 的护眼台灯和花洒套装
		assertEquals("花洒套装", ((TextView) gallery.getChildAt(1)
				.findViewById(R.id.child_repair_gallery_item_text_name)).getText().toString());
		// The second gallery item is 花洒套装, which is good 304.
		gallery.getChildAt(1).performClick();
		Intent good = shadowOf(detail).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), good.getComponent().getClassName());
		assertEquals(304, good.getIntExtra("id", 0));
	}
}
