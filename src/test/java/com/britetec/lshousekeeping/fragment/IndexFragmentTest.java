/*
 * Starts MainActivity and checks the home tab filled from the server: the city, the grid tiles and
 * the counts and items it caches in preferences and through SaveObj. Then a refresh is started
 * through the private listener and the activity is destroyed at once, to see the later refresh run
 * without fetching into a screen that has gone.
 */
package com.britetec.lshousekeeping.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.britetec.lshousekeeping.entity.HomeItemEntity;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.util.SaveObj;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest extends WithServer {

	/**
	 * Builds the tile at a position fresh from the adapter and reads its label.
	 */
	private static String tile(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid)
				.findViewById(R.id.gridview_order_item_textview)).getText().toString();
	}

	/** The home tab shows the city's ads and five tiles plus "更多服务", and caches them. */
	@Test
	@SuppressWarnings("unchecked")
	public void homeTabIsFilledFromTheServerAndCached() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// The wait also needs buttom_num to be stored, so the cached values exist before they are
		// asserted.
		waitFor(() -> grid.getAdapter().getCount() == 6 && PreferencesUtils.getInt(activity, "buttom_num", 0) > 0);

		assertEquals("北京", ((TextView) activity.findViewById(R.id.current_city_textview)).getText().toString());
		assertEquals("家庭保洁", tile(grid, 0));
		assertEquals("更多服务", tile(grid, 5));
		assertEquals(4, PreferencesUtils.getInt(activity, "top_num", 0));
		assertEquals(3, PreferencesUtils.getInt(activity, "buttom_num", 0));
		// Five items plus the more-services tile make the six tiles waited for above.
		assertEquals(5, PreferencesUtils.getInt(activity, "item_num", 0));
		SaveObj<HomeItemEntity> cache = new SaveObj<HomeItemEntity>();
		// The first cached tile is read back through SaveObj's getObject and deSerialization.
		assertEquals("家庭保洁", cache.deSerialization(cache.getObject(activity, "HomeItemEntity0")).item_name);

		// 下拉刷新，两秒内离开：刷新到时不再取数据
		PullToRefreshScrollView pull = (PullToRefreshScrollView) activity.findViewById(R.id.index_pull_refresh_scrollview);
		// The refresh listener is taken from the private field and called directly, standing in
		// for a pull gesture.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ScrollView>) listener.get(pull)).onRefresh(pull);
		// The screen is destroyed right after the refresh starts, well inside its two-second
		// delay.
		controller.pause().stop().destroy();
		final long until = System.currentTimeMillis() + 2500;
		// With no assert after this, the test fails only if something throws during the 2.5
		// seconds of wall time.
		waitFor(() -> System.currentTimeMillis() > until);
	}
}
