/*
 * Drives GuidePagerActivity's five-page ViewPager with synthetic swipes. Each swipe must move one
 * page, and a swipe past the last page finishes the activity. That final swipe opens MainActivity
 * when the guide is launched with flag 1, and starts nothing when it is launched without it.
 */
package com.britetec.lshousekeeping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidePagerActivityTest extends WithServer {

	/** A finger dragged from right to left across the pager. */
	private static void swipeLeft(ViewPager vp) {
		// One down, five moves of 40px and an up 200px left of the start, all within 60 ms, so the
		// pager sees a fast leftward drag.
		long t = SystemClock.uptimeMillis();
		int y = vp.getHeight() / 2;
		// Starts 10px inside the right edge so the whole drag stays within the pager.
		int x = vp.getWidth() - 10;
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			vp.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		}
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
		// 让翻页动画走完
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			vp.computeScroll();
		}
	}

	/** The pictures page by page; swiping past the last one closes the guide. */
	@Test
	public void swipingPastTheLastPictureCloses() {
		GuidePagerActivity guide = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
		ViewPager vp = (ViewPager) guide.findViewById(R.id.viewpager);
		// Five pages: four swipes reach index 4, and the fifth goes past it.
		assertEquals(5, vp.getAdapter().getCount());
		for (int i = 1; i < 5; i++) {
			swipeLeft(vp);
			assertEquals(i, vp.getCurrentItem());
			assertFalse(guide.isFinishing());
		}
		swipeLeft(vp);
		assertTrue(guide.isFinishing());
		// Without the flag, nothing is started after the guide closes.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	/** Asked with a nonzero "flag", past the last picture the guide opens the main screen. */
	@Test
	public void withFlagThePastLastSwipeOpensMain() {
		Intent intent = new Intent().putExtra("flag", 1);
		GuidePagerActivity guide = Robolectric.buildActivity(GuidePagerActivity.class, intent).setup().get();
		ViewPager vp = (ViewPager) guide.findViewById(R.id.viewpager);
		// Jumps straight to the last page without animation, so only the swipe past it is tested.
		vp.setCurrentItem(4, false);
		swipeLeft(vp);
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
