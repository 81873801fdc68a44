/*
 * Drives ShakeActivity under Robolectric by feeding fake accelerometer events through the shadow
 * SensorManager and reading the toast that each shake brings. Before each test an accelerometer is
 * added to the application's SensorManager so the screen has a sensor to register on. Each shake
 * waits until the screen has loaded its two sounds and is listening, sends one event, then waits
 * for a toast newer than any shown before. Logins come from WithServer, so the texts compared are
 * the server's replies.
 */
package com.britetec.lshousekeeping.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.util.PreferencesUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Shakes of new accounts 136000002xx; they take the server's shake coupons until none is left. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest extends WithServer {

	/**
	 * The loop in the first test stops on this text, and the test then expects it as the last
	 * reply.
	 */
	private static final String NONE_LEFT = "暂时没有新的维修基金了！";
	private SensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void addAccelerometer() {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's SensorManager has no accelerometer of its own, so one is created and
		// registered here before each test.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	private String shake(ShakeActivity activity) throws Exception {
		return shake(activity, null);
	}

	/** Shakes the phone harder than the 19 m/s² the screen reacts to; gives the toast that follows. A screen given as left is left once it has asked. */
	private String shake(final ShakeActivity activity, ActivityController<ShakeActivity> left) throws Exception {
		// soundPoolMap is read by reflection as the sign that loading has finished; the map object
		// is fetched once and only its size is polled.
		Field sounds = ShakeActivity.class.getDeclaredField("soundPoolMap");
		sounds.setAccessible(true);
		final Map<?, ?> loaded = (Map<?, ?>) sounds.get(activity);
		// 声音在自己的线程里载入；摇过之后 5 秒才重新监听
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// Both must hold before the event is sent, otherwise the event would reach no listener
			// and no toast would follow.
			return loaded.size() == 2 && shadowOf(sensors).hasListener(activity);
		});
		// Counting toasts first lets the second wait tell the new toast from one left by an
		// earlier shake.
		final int toasts = ShadowToast.shownToastCount();
		// 20 on x is above the 19 m/s² the screen reacts to; z carries ordinary gravity of 9.8.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 20f, 0f, 9.8f }).setTimestamp(System.nanoTime()).build());
		if (left != null) {
			// Half a second of main-looper time passes after the shake before the screen is
			// paused, so the reply arrives at a screen already left.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			left.pause();
		}
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return ShadowToast.shownToastCount() > toasts;
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aShakeWinsACouponOncePerRoundUntilNoneIsLeft() throws Exception {
		logIn("13600000200", null);
		ActivityController<ShakeActivity> screen = Robolectric.buildActivity(ShakeActivity.class, MeScreens.openFromMe(R.id.me_shake_item)).setup();
		// The pattern accepts any amount with one decimal, for example "3.5".
		assertTrue(shake(screen.get()).matches("恭喜您获得了\\d+\\.\\d元的维修基金！"));
		// A second shake by the same account in the same round gets the used-up text instead of a
		// coupon.
		assertEquals("本期机会已经用完，祝您使用愉快！", shake(screen.get()));

		// 其他新账号摇走余下的维修基金；离开的摇一摇页不再监听
		String said = null;
		// Accounts with suffixes 1 to 6 are tried at most; the loop ends early once one hears
		// NONE_LEFT, and the assert below fails if none did.
		for (int i = 1; i <= 6 && !NONE_LEFT.equals(said); i++) {
			// Every registered listener gets the next event, so the old screen is paused before
			// the next login to leave only the new screen reacting.
			screen.pause();
			logIn("1360000020" + i, null);
			screen = Robolectric.buildActivity(ShakeActivity.class).setup();
			said = shake(screen.get());
		}
		assertEquals(NONE_LEFT, said);
	}

	/** An invalid login is said; a screen left before the reply does not listen again. */
	@Test
	public void aShakeWithAnInvalidLoginSaysAccountTrouble() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PreferencesUtils.putString(context, "username", "13800000000");
		PreferencesUtils.putString(context, "token", "expired");
		ActivityController<ShakeActivity> left = Robolectric.buildActivity(ShakeActivity.class).setup();
		// The stored token "expired" makes the shake fail, and passing the controller pauses the
		// screen before the reply.
		assertEquals("账户状态异常！", shake(left.get(), left));
		// Six seconds of looper time outlasts the 5-second wait before listening resumes, so a
		// listener that came back would be caught here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(shadowOf(sensors).hasListener(left.get()));
	}
}
