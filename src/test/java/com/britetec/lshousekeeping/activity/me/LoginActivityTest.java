/*
 * Tests the login screen and the register and reset screens it opens. The first test forces a
 * network failure, then a wrong password, and checks that nothing is stored. It then checks that
 * the right password finishes the screen with RESULT_OK and stores islogin, the invite code and a
 * token. The second test takes the intents login starts for register and reset, and registers with
 * the code the test server last sent. It then resets the password, where the earlier code is
 * refused once a newer one has been sent, and finally hands the reset result back to login.
 */
package com.britetec.lshousekeeping.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends WithServer {

	/**
	 * Fills an EditText by id; the cast throws if the id names another kind of widget.
	 */
	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the latest toast equals text; an earlier identical toast would satisfy it at
	 * once, so consecutive checks use different texts.
	 */
	private static void toast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Gives a six-digit code sure to differ from code: 000000, or 111111 when code is itself
	 * 000000.
	 */
	private static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	/** The me tab opens it (see MeFragmentTest): a wrong password is refused, the right one keeps the tokens. */
	@Test
	public void loginRefusesAWrongPasswordAndKeepsTheTokens() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(login, R.id.login_phone_edittext, "13800000000");
		fill(login, R.id.login_password_edittext, "654321");
		// The first click meets the forced failure and gets the network-error toast; the second
		// reaches the server with 654321 and is refused.
		SERVER.failNext("login", true);
		login.findViewById(R.id.login_button).performClick();
		toast("网络异常，登录失败！");
		login.findViewById(R.id.login_button).performClick();
		toast("用户名或密码错误");
		assertFalse(login.isFinishing());
		// islogin stays false after both refusals.
		assertFalse(PreferencesUtils.getBoolean(login, "islogin", false));

		fill(login, R.id.login_password_edittext, "123456");
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(PreferencesUtils.getBoolean(login, "islogin", false));
		assertEquals("INV138", PreferencesUtils.getString(login, "invite_code"));
		// Only checks that the token is non-empty, since the server makes its value.
		assertFalse(PreferencesUtils.getString(login, "token").isEmpty());
	}

	/** Registration and password reset take only the code that was sent; both log the user in. */
	@Test
	public void registerAndResetNeedTheCodeSent() throws Exception {
		final String phone = "13610001401";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register_textview).performClick();
		// getNextStartedActivity removes each started intent in order, so the register intent is
		// taken before the second click.
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		login.findViewById(R.id.login_forget_password_textview).performClick();
		Intent toReset = shadowOf(login).getNextStartedActivity();

		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		fill(register, R.id.register_phone_edittext, phone);
		fill(register, R.id.register_password_edittext, "abc123");
		fill(register, R.id.register_verify_password_edittext, "abc123");
		register.findViewById(R.id.send_verify_code_button).performClick();
		// The code is read from the test server's record for this phone; the wait covers the
		// asynchronous send.
		waitFor(() -> SERVER.lastCode(phone) != null);
		final String sent = SERVER.lastCode(phone);
		// A code that differs from the one sent must be refused, and the screen must stay open.
		fill(register, R.id.register_verify_code_edittext, wrong(sent));
		register.findViewById(R.id.register_button).performClick();
		toast("验证码错误");
		assertFalse(register.isFinishing());
		fill(register, R.id.register_verify_code_edittext, sent);
		register.findViewById(R.id.register_button).performClick();
		waitFor(() -> register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals(phone, PreferencesUtils.getString(register, "username"));
		assertTrue(PreferencesUtils.getBoolean(register, "islogin", false));

		final ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, toReset).setup().get();
		fill(reset, R.id.forget_phone_edittext, phone);
		fill(reset, R.id.reset_password_edittext, "xyz789");
		fill(reset, R.id.reset_verify_password_edittext, "xyz789");
		reset.findViewById(R.id.send_reset_verify_code_button).performClick();
		// Waits for a newer code, so sent is now stale; entering it must fail the reset with the
		// failure toast.
		waitFor(() -> !sent.equals(SERVER.lastCode(phone)));
		fill(reset, R.id.reset_verify_code_edittext, sent);
		reset.findViewById(R.id.reset_password_button).performClick();
		toast("重置密码失败!");
		assertFalse(reset.isFinishing());
		// The newest recorded code succeeds and finishes the screen.
		fill(reset, R.id.reset_verify_code_edittext, SERVER.lastCode(phone));
		reset.findViewById(R.id.reset_password_button).performClick();
		waitFor(() -> reset.isFinishing());
		// 只存 token，不存密码
		assertNull(PreferencesUtils.getString(reset, "password"));

		// Hands the reset screen's RESULT_OK to login as if returning from it; login then finishes
		// with RESULT_OK in turn.
		shadowOf(login).receiveResult(toReset, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}
}
