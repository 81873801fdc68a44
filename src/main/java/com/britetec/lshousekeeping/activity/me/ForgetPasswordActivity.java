/*
 * Drives a password-reset screen where the user proves phone ownership with an SMS code. The
 * send-code button checks the phone field, starts a 60-second countdown that locks the button, and
 * asks AccountHelper to send the code. The reset button checks the phone, the two matching
 * passwords and the code, shows a progress spinner, and calls AccountHelper to reset. On success
 * the returned account is saved to preferences, the user is marked logged in, and RESULT_OK goes
 * back to the caller. Any touch outside the focused input box also hides the soft keyboard.
 */
package com.britetec.lshousekeeping.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.entity.AccountEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.net.AccountHelper;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class ForgetPasswordActivity extends BaseActivity {

	private EditText phoneEditText;// 输入的电话
	private EditText passwordEditText;// 重置密码
	private EditText verifyPasswordEditText;// 确认重置的密码
	private EditText verifyCodeEditText;// 校验码
	private Button sendVerifyCodeButton;// 发送校验码
	private Button changePasswordButton;// 修改密码
	private ProgressHUD progressHUD;// 转圈圈
	/**
	 * Stays null until the first send-code click; onDestroy cancels it only if it was created.
	 */
	private SmsCountDownTimer smsCountDownTimer;// 短信倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		// Starts as cancelled so leaving the screen any other way reports RESULT_CANCELED; only a
		// successful reset changes it to RESULT_OK.
		setResult(Activity.RESULT_CANCELED);
		initViews();
	}

	private void initViews() {
		setTitle(R.string.forget_password);
		phoneEditText = (EditText) findViewById(R.id.forget_phone_edittext);
		passwordEditText = (EditText) findViewById(R.id.reset_password_edittext);
		verifyPasswordEditText = (EditText) findViewById(R.id.reset_verify_password_edittext);
		verifyCodeEditText = (EditText) findViewById(R.id.reset_verify_code_edittext);
		sendVerifyCodeButton = (Button) findViewById(R.id.send_reset_verify_code_button);
		changePasswordButton = (Button) findViewById(R.id.reset_password_button);
		// 设置按钮点击事件
		OnClickListener onClickListener = new OnSmsAndRegisterCLickListener();
		changePasswordButton.setOnClickListener(onClickListener);
		sendVerifyCodeButton.setOnClickListener(onClickListener);
	}

	/**
	 * 验证电话编辑框的输入是否为手机号码
	 */
	private boolean validatePhone(EditText mEditText) {
		// 是否验证通过
		boolean approved = false;
		// Only the length of the trimmed text is checked, not the characters. For example,
		// "12345678901" passes, but "123 4567 8901" fails because its inner spaces make it 13
		// characters.
		String inputNum = mEditText.getText().toString().trim();
		if (inputNum.length() == 11)// 电话号码返回true
			approved = true;
		return approved;
	}

	/**
	 * 验证两次输入的密码是否相同
	 */
	private boolean validatePassword(EditText firstPwdEdit,
			EditText secondPwdEdit) {
		// Both trimmed texts must be equal and non-empty, so "abc " and "abc" match, while two
		// empty fields are rejected.
		return firstPwdEdit.getText().toString().trim()
				.equals(secondPwdEdit.getText().toString().trim())
				&& !TextUtils.isEmpty(firstPwdEdit.getText().toString().trim())
				&& !TextUtils.isEmpty(secondPwdEdit.getText().toString().trim());
	}

	// 监听非输入法区域以关闭输入法。
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts only on ACTION_DOWN, so the check runs once per gesture, and the event is always
		// passed on to super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				// v cannot be null here, because isShouldHideInput returns false for a null view.
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断点击位置是否在EditText输入区域之外
	 */
	private boolean isShouldHideInput(View view, MotionEvent event) {
		if (view != null && view instanceof EditText) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的位置
			view.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside. For
			// example, with left 100 and width 200, right is 300, and x = 300 hides the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏输入法。
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 发送忘记密码请求，以获取短信验证码
	private void trySendForgetPassword(String phone)
			throws UnsupportedEncodingException, JSONException {

		AccountHelper.tryForgetPassword(mContext, phone,
				new AccountHelper.OnRequestSuccessListener() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// Only a status other than 1 is reported; a status of 1 gives no
							// message. The countdown has already started either way.
							if (jsonObject.getInt("status") != 1) {
								showToast("获取验证码失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// This request acts only on the JSON callback; the entity callback is left
					// empty.
					@Override
					public void onSuccess(CommonMsgEntity entity) {
					}

					@Override
					public void onFailed() {
						showToast("获取验证码失败");
					}
				});
	}

	// 重置、修改密码
	private void tryResetPassword() throws UnsupportedEncodingException,
			JSONException {

		// The phone, new password and code are read from the fields at the moment of the call,
		// after the click handler has checked them.
		AccountHelper.tryResetPassword(mContext, phoneEditText.getText()
				.toString().trim(), passwordEditText.getText().toString()
				.trim(), verifyCodeEditText.getText().toString().trim(),
				new AccountHelper.OnRequestSuccessListener() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
					}

					@Override
					public void onSuccess(CommonMsgEntity entity) {
						// Dismissed before the branch so the spinner closes on both outcomes; it
						// was shown just before this request was sent.
						progressHUD.dismiss();
						if (entity.isOk()) {
							showToast("重置成功");
							// Relies on the entity's payload being an AccountEntity when isOk is
							// true.
							AccountEntity accEntity = (AccountEntity) entity.getObj();
							PreferencesUtils.putString(mContext, "username", accEntity.getPhoneNum());
							PreferencesUtils.putString(mContext, "token", accEntity.getToken());
							PreferencesUtils.putString(mContext, "invite_code", accEntity.getInviteCode());
							// Together with the stored token, this flag leaves the user logged in
							// without a separate login step.
							PreferencesUtils.putBoolean(mContext, "islogin", true);
							setResult(Activity.RESULT_OK);
							finish();
						}
						else {
							Toast.makeText(mContext, "重置密码失败!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailed() {
						progressHUD.dismiss();
						showToast("网络异常，重置密码失败！");
					}
				});

	}



	// 触发短信发送和注册监听
	class OnSmsAndRegisterCLickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send_reset_verify_code_button:
				// The timer runs 60,000 ms with 1,000 ms ticks, and a new timer object is created
				// on every click.
				smsCountDownTimer = new SmsCountDownTimer(60 * 1000, 1000);// 设置倒计时时间和间隔
				if (validatePhone(phoneEditText)) {// 判断电话是否正确
					Toast.makeText(mContext, "正在向您发送验证短信，请稍候",
							Toast.LENGTH_SHORT).show();
					// Starts before the request is sent and does not depend on its result.
					smsCountDownTimer.start();
					// 发送短信验证码
					try {
						trySendForgetPassword(phoneEditText.getText().toString().trim());
					} catch (UnsupportedEncodingException | JSONException e) {
						// Encoding or JSON errors are only printed; the user sees no message while
						// the countdown keeps running.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "请正确填写电话号码！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.reset_password_button:
				if (validatePhone(phoneEditText)
						&& validatePassword(passwordEditText,
								verifyPasswordEditText)
						&& !TextUtils.isEmpty(verifyCodeEditText
								.getText())) {

					// Shown before the request and dismissed in both reset callbacks.
					progressHUD = ProgressHUD.show(mContext, "重置密码中...", true);
					// 重置密码
					try {
						tryResetPassword();
					} catch (UnsupportedEncodingException | JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToast("请正确填写帐号信息！");
				}
				break;
			default:
				break;
			}

		}
	}// 点击监听结束

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开本页时停止倒计时
		if (smsCountDownTimer != null) {
			// Stops the ticks so they no longer update the button after the activity is destroyed.
			smsCountDownTimer.cancel();
		}
	}

	/**
	 * 短信验证码倒计时，计时期间禁用发送按钮
	 */
	class SmsCountDownTimer extends CountDownTimer {

		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendVerifyCodeButton.setEnabled(true);
			sendVerifyCodeButton.setText("重新获取");

		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Disables the button on every tick, which locks it for the whole countdown. Integer
			// division truncates, so 59,400 ms left shows "59秒".
			sendVerifyCodeButton.setEnabled(false);
			sendVerifyCodeButton
					.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("秒").toString());
		}
	}
}
