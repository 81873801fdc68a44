/*
 * Robolectric tests for the quick appointment path. The service detail of 家庭保洁 opens the
 * appointment form, and the form's submit opens VerPhone. A verified SMS code places the
 * appointment and opens OrderResult. The helpers build each screen from the intent the previous
 * one started, so extras pass between them as in the app. SERVER records the codes sent and the
 * pictures uploaded, so the tests can read the code and check the upload. The static lists in
 * AlbumManage and Bimp are shared by every test and are cleared before each one.
 */
package com.britetec.lshousekeeping.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.britetec.lshousekeeping.activity.me.FundActivity;
import com.britetec.lshousekeeping.activity.me.LoginActivity;
import com.britetec.lshousekeeping.util.AlbumManage;
import com.britetec.lshousekeeping.util.Bimp;
import com.britetec.lshousekeeping.util.PreferencesUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest extends WithServer {

	/**
	 * activityList and tempSelectBitmap are static, so without this reset, activities and pictures
	 * from an earlier test would still be present here.
	 */
	@Before
	public void reset() {
		AlbumManage.activityList.clear();
		Bimp.tempSelectBitmap.clear();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The quick appointment form, opened from the service detail of 家庭保洁 as the app opens it. */
	private static BaseChildRepairOrderActivity openForm() {
		// These are the extras the service detail needs; pid 121 is the service that the form
		// should receive.
		Intent detailIntent = new Intent().putExtra("pid", 121).putExtra("recommand_id", 2)
				.putExtra("title", "家庭保洁").putExtra("note", "日常保洁、深度保洁").putExtra("icon", "/pic/item/121.png");
		GrandChildIndexActivity detail = Robolectric.buildActivity(GrandChildIndexActivity.class, detailIntent).setup().get();
		detail.findViewById(R.id.quick_appointment).performClick();
		Intent form = shadowOf(detail).getNextStartedActivity();
		// The service's pid reaches the form as serveHid.
		assertEquals(121, form.getIntExtra("serveHid", 0));
		return Robolectric.buildActivity(BaseChildRepairOrderActivity.class, form).setup().get();
	}

	/** VerPhone started as the form starts it. */
	private static VerPhone openVerPhone(BaseChildRepairOrderActivity form, String phone) {
		type(form, R.id.repair_order_name, "王五");
		type(form, R.id.repair_order_phone, phone);
		type(form, R.id.repair_order_address, "北京市海淀区1号");
		type(form, R.id.repair_order_note, "周末上门");
		// Submit does not place the appointment; it starts VerPhone to check the phone first.
		form.findViewById(R.id.repair_order_submit).performClick();
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(VerPhone.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VerPhone.class, intent).setup().get();
	}

	/** Types the code, taps 预约 and confirms the dialog. */
	private static void verify(VerPhone ver, String code) {
		type(ver, R.id.register_verify_code_edittext, code);
		ver.findViewById(R.id.register_button).performClick();
		// The left dialog button confirms the appointment.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_left).performClick();
	}

	/**
	 * Service detail > quick appointment > form with a picture > VerPhone: the code sent
	 * places the appointment, its picture is uploaded, and OrderResult says so.
	 */
	@Test
	public void quickAppointmentIsPlacedWithItsPicture() throws Exception {
		final String phone = "13712340001";
		BaseChildRepairOrderActivity form = openForm();

		form.findViewById(R.id.repair_order_add_picture).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real 64×48 JPEG is written to a temp file, so the form has an actual image to decode
		// from the picked Uri.
		File jpeg = File.createTempFile("pick", ".jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		// The picked picture goes into the shared Bimp list.
		assertEquals(1, Bimp.tempSelectBitmap.size());
		// 缩略图在加号前
		assertEquals(2, ((LinearLayout) form.findViewById(R.id.repair_order_pictures)).getChildCount());

		// The form's fields are filled in and submitted; the same phone is then typed again on
		// VerPhone.
		final VerPhone ver = openVerPhone(form, phone);
		type(ver, R.id.register_phone_edittext, phone);
		ver.findViewById(R.id.send_verify_code_button).performClick();
		// SERVER records the SMS code it issued, so the test can type the right code.
		waitFor(() -> SERVER.lastCode(phone) != null);
		verify(ver, SERVER.lastCode(phone));
		// peek leaves the intent in place for getNextStartedActivity below.
		waitFor(() -> shadowOf(ver).peekNextStartedActivity() != null);

		Intent result = shadowOf(ver).getNextStartedActivity();
		assertEquals(OrderResult.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getBooleanExtra(OrderResult.result, false));
		// VerPhone stores the new appointment's id in preferences, and that id is used to find its
		// uploads on the server.
		final long id = Long.parseLong(PreferencesUtils.getString(ver, "new_id"));
		waitFor(() -> SERVER.uploads(id).size() == 1);
		// The single recorded upload for this appointment has a positive value.
		assertTrue(SERVER.uploads(id).get(0) > 0);
		// tempUserName is removed from preferences once the appointment succeeds.
		assertNull(PreferencesUtils.getString(ver, "tempUserName"));

		OrderResult done = Robolectric.buildActivity(OrderResult.class, result).setup().get();
		assertEquals("恭喜您，预约成功", ((TextView) done.findViewById(R.id.result_txt)).getText().toString());
		done.findViewById(R.id.title_leftbtn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		// Going back home from OrderResult finishes the form and VerPhone too.
		assertTrue(form.isFinishing() && ver.isFinishing() && done.isFinishing());
	}

	/** VerPhone refuses a phone that is not 11 digits, a code that is not 6 long and a wrong code. */
	@Test
	public void verPhoneRefusesBadPhoneAndWrongCode() throws Exception {
		final String phone = "13712340002";
		final VerPhone ver = openVerPhone(openForm(), phone);

		// Ten digits are refused locally, before any SMS request is made.
		type(ver, R.id.register_phone_edittext, "1371234000");
		ver.findViewById(R.id.send_verify_code_button).performClick();
		assertEquals("请正确填写电话号码！", ShadowToast.getTextOfLatestToast());

		type(ver, R.id.register_phone_edittext, phone);
		ver.findViewById(R.id.send_verify_code_button).performClick();
		// Eleven digits are accepted, and the code request starts.
		assertEquals("正在向您发送验证短信，请稍候", ShadowToast.getTextOfLatestToast());
		waitFor(() -> SERVER.lastCode(phone) != null);

		// A five-digit code is refused before anything is sent.
		type(ver, R.id.register_verify_code_edittext, "12345");
		ver.findViewById(R.id.register_button).performClick();
		assertEquals("请正确填写验证码！", ShadowToast.getTextOfLatestToast());

		// Picks a six-digit code that differs from the one the server issued.
		String wrong = SERVER.lastCode(phone).equals("111111") ? "222222" : "111111";
		verify(ver, wrong);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code starts no result screen.
		assertNull(shadowOf(ver).getNextStartedActivity());
	}

	/** The form's coupon needs a login, comes from FundActivity and goes on with the form. */
	@Test
	public void formTakesACouponFromFund() {
		BaseChildRepairOrderActivity form = openForm();
		TextView coupon = (TextView) form.findViewById(R.id.repair_order_coupon);
		coupon.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		PreferencesUtils.putBoolean(form, "islogin", true);
		// Once islogin is set, the same click opens FundActivity.
		coupon.performClick();
		Intent fund = shadowOf(form).getNextStartedActivity();
		assertEquals(FundActivity.class.getName(), fund.getComponent().getClassName());
		// from_where 1 tells FundActivity which screen it is choosing a coupon for.
		assertEquals(1, fund.getIntExtra("from_where", 0));
		shadowOf(form).receiveResult(fund, Activity.RESULT_OK,
				new Intent().putExtra("coupon_id", "C1001").putExtra("value", 10f));
		// The label is formatted from the coupon_value string with the value 10.
		assertEquals(form.getString(R.string.coupon_value, 10f), coupon.getText().toString());

		openVerPhone(form, "13712340003");
		// Submitting with a coupon sets isUSECoupon in preferences for the steps that follow.
		assertTrue(PreferencesUtils.getBoolean(form, "isUSECoupon", false));
	}
}
