/*
 * Tests the user center and the screens it opens (change password, change user info, gender
 * chooser) against the WithServer test server. Each test first registers its own new account
 * through RegisterActivity in loggedIn, using the verification code the server recorded for that
 * phone. Results are then checked in stored preferences, toasts, activity results and the server's
 * account record. Screens started by a click are built by hand from the intent they started, and
 * results are handed back with receiveResult.
 */
package com.britetec.lshousekeeping.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.util.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest extends WithServer {

	/**
	 * The application context that PreferencesUtils reads in the assertions.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Registers a fresh account on the registration screen, which stores its login; opens the user center. */
	private UserCenterActivity loggedIn(final String phone) throws Exception {
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(register, R.id.register_phone_edittext, phone);
		fill(register, R.id.register_password_edittext, "abc123");
		fill(register, R.id.register_verify_password_edittext, "abc123");
		// Sending asks the server for a code; the wait polls SERVER.lastCode for that phone until
		// the request has reached it.
		register.findViewById(R.id.send_verify_code_button).performClick();
		waitFor(() -> SERVER.lastCode(phone) != null);
		fill(register, R.id.register_verify_code_edittext, SERVER.lastCode(phone));
		register.findViewById(R.id.register_button).performClick();
		// The user center is built only after registration has finished, so it starts with the new
		// login already stored.
		waitFor(() -> register.isFinishing());
		return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
	}

	/**
	 * Fails with a ClassCastException if the id is not an EditText, or a NullPointerException if
	 * the activity's layout does not contain it.
	 */
	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logout, once confirmed, clears the stored login. */
	@Test
	public void logoutClearsTheStoredLogin() throws Exception {
		final UserCenterActivity center = loggedIn("13610002201");
		center.findViewById(R.id.user_center_logout).performClick();
		// The left button of the latest dialog is the confirming one.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_left).performClick();
		waitFor(() -> center.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
		// The default of true means a missing key would also fail, so islogin must be stored as
		// false.
		assertFalse(PreferencesUtils.getBoolean(context, "islogin", true));
		assertEquals("", PreferencesUtils.getString(context, "token"));
	}

	/** Two new passwords that differ are refused before any request; equal ones change it on the server. */
	@Test
	public void changePasswordNeedsTwoEqualEntriesAndTheOldPassword() throws Exception {
		UserCenterActivity center = loggedIn("13610002202");
		center.findViewById(R.id.user_center_change_password).performClick();
		Intent started = shadowOf(center).getNextStartedActivity();
		final ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, started).setup().get();
		fill(change, R.id.old_password_edittext, "abc123");
		fill(change, R.id.new_password_edittext, "new111");
		fill(change, R.id.verify_password_edittext, "new222");
		// The assert follows the click at once, so the refusal happens on the main thread without
		// any server request.
		change.findViewById(R.id.change_password_button).performClick();
		assertEquals("请正确填写密码！", ShadowToast.getTextOfLatestToast());

		fill(change, R.id.verify_password_edittext, "new111");
		change.findViewById(R.id.change_password_button).performClick();
		waitFor(() -> change.isFinishing());
		// After a change the test expects no stored password, while the server's account now holds
		// the new one.
		assertNull(PreferencesUtils.getString(context, "password"));
		assertEquals("new111", SERVER.account("13610002202").getString("password"));
		// RESULT_OK from the password screen makes the user center finish as well.
		shadowOf(center).receiveResult(started, Activity.RESULT_OK, null);
		assertTrue(center.isFinishing());
	}

	/** Address (Chinese), gender from its chooser and birthday from the date dialog reach the server. */
	@Test
	public void changeUserInfoSendsAddressGenderAndBirthday() throws Exception {
		UserCenterActivity center = loggedIn("13610002203");
		center.findViewById(R.id.user_center_change_user_info).performClick();
		final ChangeUserInfoActivity info = Robolectric.buildActivity(ChangeUserInfoActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		// Submitting with nothing filled in is refused with the incomplete-information toast.
		info.findViewById(R.id.change_user_info_button).performClick();
		assertEquals("信息填写不完整！", ShadowToast.getTextOfLatestToast());

		((EditText) info.findViewById(R.id.change_user_address).findViewById(R.id.item_value_edittext)).setText("北京市朝阳区");
		info.findViewById(R.id.change_user_gender).performClick();
		Intent toGender = shadowOf(info).getNextStartedActivity();
		GenderChooseActivity gender = Robolectric.buildActivity(GenderChooseActivity.class, toGender).setup().get();
		gender.findViewById(R.id.gender_female).performClick();
		gender.findViewById(R.id.title_right_textview).performClick();
		// The chooser's result code and intent are passed back by hand, because activities built
		// separately are not linked by Robolectric.
		shadowOf(info).receiveResult(toGender, shadowOf(gender).getResultCode(), shadowOf(gender).getResultIntent());

		info.findViewById(R.id.change_user_birthday).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.diy_dialog_datepicker)).updateDate(1985, 4, 20);
		dialog.findViewById(R.id.diy_dialog_left_btn).performClick();

		info.findViewById(R.id.change_user_info_button).performClick();
		waitFor(() -> info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		JSONObject account = SERVER.account("13610002203");
		assertEquals("北京市朝阳区", account.getString("address"));
		// Choosing the female option is expected to reach the server as sex 2.
		assertEquals(2, account.getInt("sex"));
		assertEquals("1985-05-20", account.getString("birthday"));
	}
}
