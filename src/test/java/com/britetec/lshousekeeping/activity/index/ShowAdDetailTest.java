/*
 * Robolectric tests for the ad detail screen, which shows an ad's picture and a button that leads
 * elsewhere. The ad helper builds the screen from title, content and three jump extras. The jumps
 * helper clicks the button, checks the started class and its one int extra, and checks that the ad
 * screen has finished. The tests cover a carousel ad from the home screen and the jump codes one
 * after another. This includes the case where a third jump names a service and the screen must
 * look it up on the server first.
 */
package com.britetec.lshousekeeping.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.britetec.lshousekeeping.activity.goods.GoodsDetailActivity;
import com.britetec.lshousekeeping.activity.me.AllOrdersActivity;
import com.britetec.lshousekeeping.activity.me.FundActivity;
import com.britetec.lshousekeeping.activity.me.MessageActivity;
import com.britetec.lshousekeeping.util.AlbumManage;
import com.britetec.lshousekeeping.view.ImageCycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowAdDetailTest extends WithServer {

	@Before
	public void reset() {
		// activityList is static and would otherwise keep activities from earlier tests.
		AlbumManage.activityList.clear();
	}

	/** The ad detail screen for an ad with these jumps, as the carousels start it. */
	private static ShowAdDetail ad(int first, int second, int third) {
		// Ad_content carries the path of the ad picture; the three jump values choose where the
		// button leads.
		Intent intent = new Intent().putExtra(ShowAdDetail.Ad_titile, "广告").putExtra(ShowAdDetail.Ad_content, "/pic/ad/1_detail.png")
				.putExtra(ShowAdDetail.Ad_first_jump, first).putExtra(ShowAdDetail.Ad_second_jump, second)
				.putExtra(ShowAdDetail.Ad_third_jump, third);
		return Robolectric.buildActivity(ShowAdDetail.class, intent).setup().get();
	}

	/** Clicks the button and checks the screen started, with its one int extra. */
	private static Intent jumps(ShowAdDetail ad, Class<?> to, String key, int value) {
		ad.findViewById(R.id.ad_detail_button).performClick();
		Intent next = shadowOf(ad).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		if (key != null) {
			// The default -1 makes a missing extra fail; a null key skips the extra check for
			// screens that take none.
			assertEquals(value, next.getIntExtra(key, -1));
		}
		// Every jump also finishes the ad screen.
		assertTrue(ad.isFinishing());
		return next;
	}

	/** A home carousel image opens its ad with the picture; the button opens the repair section. */
	@Test
	public void carouselImageOpensAdDetailWhoseButtonJumps() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageCycleView cycle = (ImageCycleView) home.findViewById(R.id.ad_viewpager_main_page_top);
		final ViewPager pager = (ViewPager) cycle.getChildAt(0);
		// The first page can be clicked only once the four ads are loaded and the pager has added
		// its page views.
		waitFor(() -> pager.getAdapter().getCount() == 4 && pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();

		Intent intent = shadowOf(home).getNextStartedActivity();
		ShowAdDetail ad = Robolectric.buildActivity(ShowAdDetail.class, intent).setup().get();
		assertEquals("水电维修季", ((TextView) ad.findViewById(R.id.title_normal)).getText().toString());
		final ImageView picture = (ImageView) ad.findViewById(R.id.ad_detail_img);
		waitFor(() -> GrandChildIndexActivityTest.showsPicture(picture));
		// The first carousel ad leads to the repair section, with isRepair 0.
		jumps(ad, ChildIndexActivity.class, "isRepair", 0);
	}

	/** first_jump alone picks a tab; second_jump a section, orders, fund or messages; third_jump a good or a service. */
	@Test
	public void buttonJumpsWhereTheAdSays() throws Exception {
		// When no jump is set, the button is hidden.
		assertEquals(View.GONE, ad(0, 0, 0).findViewById(R.id.ad_detail_button).getVisibility());
		// A first jump with no second jump opens MainActivity on tab whichFragment, which equals
		// the first jump value.
		jumps(ad(1, 0, 0), MainActivity.class, "whichFragment", 1);
		jumps(ad(3, 0, 0), MainActivity.class, "whichFragment", 3);
		// Second jumps 11 and 12 open the repair and install sections, with isRepair 0 and 1.
		jumps(ad(1, 11, 0), ChildIndexActivity.class, "isRepair", 0);
		jumps(ad(1, 12, 0), ChildIndexActivity.class, "isRepair", 1);
		Intent tab = jumps(ad(2, 21, 0), MainActivity.class, "whichFragment", 2);
		// Starting MainActivity with that intent shows the goods tab, whose title is goods_title.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
		assertEquals(main.getString(R.string.goods_title), ((TextView) main.findViewById(R.id.title_normal)).getText().toString());
		// Second jumps 31, 32 and 33 open orders, fund and messages, with no int extra.
		jumps(ad(3, 31, 0), AllOrdersActivity.class, null, 0);
		jumps(ad(3, 32, 0), FundActivity.class, null, 0);
		jumps(ad(3, 33, 0), MessageActivity.class, null, 0);
		// A third jump with second jump 21 is a good's id, and it is passed to GoodsDetailActivity
		// as "id".
		jumps(ad(2, 21, 301), GoodsDetailActivity.class, "id", 301);

		// 服务：在城市的服务项目里找 pid
		final ShowAdDetail service = ad(1, 11, 103);
		// With second jump 11, the third value 103 is a service pid. That pid is looked up on the
		// server, so the started activity appears only after the reply.
		service.findViewById(R.id.ad_detail_button).performClick();
		// peek is used so the intent is still there for getNextStartedActivity.
		waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
		Intent detail = shadowOf(service).getNextStartedActivity();
		assertEquals(GrandChildIndexActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(103, detail.getIntExtra("pid", 0));
		assertEquals("门窗维修", detail.getStringExtra("title"));
	}
}
