/*
 * Robolectric tests for the section screens started from the home screen. Before each test the
 * home screen is opened and the test waits for its six tiles. Each test then taps a home tile or
 * section and builds the section from the intent that home started. The section helper waits until
 * the tile grid and ad carousel hold the expected counts, and shown joins the title and tile names
 * into one string to compare.
 */
package com.britetec.lshousekeeping.activity.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.britetec.lshousekeeping.util.AlbumManage;
import com.britetec.lshousekeeping.view.ImageCycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChildIndexActivityTest extends WithServer {

	/**
	 * Set again in openHome before every test; section reads the intent it started.
	 */
	private MainActivity home;

	@Before
	public void openHome() throws Exception {
		// Clears the shared activity list, which is static, so activities from earlier tests are
		// gone.
		AlbumManage.activityList.clear();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView grid = (GridView) home.findViewById(R.id.gridview);
		// Six tiles means the home screen's service list has arrived.
		waitFor(() -> grid.getAdapter().getCount() == 6);
	}

	/** The section the home screen started, once its items and ads are in. */
	private ChildIndexActivity section(final int tiles, final int adCount) throws Exception {
		// Built from the intent that home started last, so the section gets the same extras as in
		// the app.
		ChildIndexActivity a = Robolectric.buildActivity(ChildIndexActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.repair_gridview);
		// The carousel's ViewPager is the first child of ImageCycleView, and its adapter count is
		// the number of ads.
		final ViewPager ads = (ViewPager) ((ImageCycleView) a.findViewById(R.id.reparir_ad_viewpager_main_page)).getChildAt(0);
		waitFor(() -> grid.getAdapter().getCount() == tiles && ads.getAdapter().getCount() == adCount);
		return a;
	}

	/** The title and the tiles' names. */
	private static String shown(ChildIndexActivity a) {
		GridView grid = (GridView) a.findViewById(R.id.repair_gridview);
		String shown = ((TextView) a.findViewById(R.id.title_normal)).getText().toString();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Views are made through the adapter with no parent view to reuse, so the text is read
			// even for tiles the grid has not laid out.
			shown += " " + ((TextView) grid.getAdapter().getView(i, null, grid)
					.findViewById(R.id.gridview_order_item_textview)).getText();
		}
		return shown;
	}

	/** Home > repair shows the type-1 items and the type-1 ads; a tile opens its service detail. */
	@Test
	public void repairSectionListsRepairItemsAndOpensADetail() throws Exception {
		home.findViewById(R.id.index_repair_item).performClick();
		ChildIndexActivity repair = section(3, 4);
		assertEquals("维修 水电维修 家电维修 门窗维修", shown(repair));
		GridView grid = (GridView) repair.findViewById(R.id.repair_gridview);
		// Position 1 is the second tile, 家电维修.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent detail = shadowOf(repair).getNextStartedActivity();
		assertEquals(GrandChildIndexActivity.class.getName(), detail.getComponent().getClassName());
		// The tile's pid, 102, is passed to the detail, along with recommand_id 2.
		assertEquals(102, detail.getIntExtra("pid", 0));
		assertEquals(2, detail.getIntExtra("recommand_id", 0));
		assertEquals("家电维修", detail.getStringExtra("title"));
	}

	/** Install holds the type-2 items; "更多服务" the type-3 items past the first five, without ads. */
	@Test
	public void installAndMoreSectionsTakeTheirTypes() throws Exception {
		home.findViewById(R.id.index_install_item).performClick();
		assertEquals("安装 灯具安装 卫浴安装", shown(section(2, 4)));

		GridView homeGrid = (GridView) home.findViewById(R.id.gridview);
		// The sixth home tile, at position 5, opens the 更多服务 section.
		homeGrid.performItemClick(homeGrid.getAdapter().getView(5, null, homeGrid), 5, 5);
		// This section has no ads, so the test waits for an ad count of 0, and the carousel is
		// hidden.
		ChildIndexActivity more = section(2, 0);
		assertEquals("更多服务 甲醛检测 墙面翻新", shown(more));
		assertEquals(View.GONE, more.findViewById(R.id.reparir_ad_viewpager_main_page).getVisibility());
	}
}
