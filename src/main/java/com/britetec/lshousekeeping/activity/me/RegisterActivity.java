/*
 * Registers an account with a phone number, a password and an SMS code. The send button checks the
 * phone, starts a 60-second SmsCountDownTimer and asks AccountHelper.sendVerify for a code. The
 * register button validates the form and calls AccountHelper.tryRegister. On success it stores the
 * account through LoginActivity.keepLogin and finishes with RESULT_OK, which LoginActivity passes
 * back to its own caller. The timer's callbacks control the send button's enabled state and text.
 */
package com.britetec.lshousekeeping.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.entity.AccountEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.net.AccountHelper;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册；成功后按登录保存帐号信息并以RESULT_OK返回
 */
public class RegisterActivity extends BaseActivity {

	private EditText phoneEditText;// 手机号
	private EditText passwordEditText;// 密码
	private EditText verifyPasswordEditText;// 确认密码
	private EditText verifyCodeEditText;// 验证码
	private Button sendVerifyCodeButton;// 发送验证码
	private Button registerButton;// 注册
	private ProgressHUD progressHUD;
	private SmsCountDownTimer smsCountDownTimer;// 短信倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle(R.string.register_title);
		// Leaving without registering reports cancel, so LoginActivity stays open.
		setResult(Activity.RESULT_CANCELED);

		phoneEditText = (EditText) findViewById(R.id.register_phone_edittext);
		passwordEditText = (EditText) findViewById(R.id.register_password_edittext);
		verifyPasswordEditText = (EditText) findViewById(R.id.register_verify_password_edittext);
		verifyCodeEditText = (EditText) findViewById(R.id.register_verify_code_edittext);
		sendVerifyCodeButton = (Button) findViewById(R.id.send_verify_code_button);
		registerButton = (Button) findViewById(R.id.register_button);
		sendVerifyCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read before the switch because both buttons use the phone.
		String phone = phoneEditText.getText().toString().trim();
		switch (v.getId()) {
		case R.id.send_verify_code_button:
			if (phone.length() != 11) {
				showToast("请正确填写电话号码！");
				break;
			}
			showToast("正在向您发送验证短信，请稍候");
			// Runs for 60000 ms with a 1000 ms interval. It starts before the request is sent, so
			// the button is disabled even while the request is still running.
			smsCountDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
			smsCountDownTimer.start();
			try {
				trySendVerify(phone);
			} catch (UnsupportedEncodingException | JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.register_button:
			String password = passwordEditText.getText().toString().trim();
			String verifyPassword = verifyPasswordEditText.getText().toString().trim();
			String code = verifyCodeEditText.getText().toString().trim();
			// The phone must be 11 characters after trim, and the password and code must be
			// non-empty. The match with the confirmation is only checked once these pass.
			if (phone.length() != 11 || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
				showToast("请正确填写帐号信息！");
			} else if (!password.equals(verifyPassword)) {
				showToast("两次输入的密码不一致！");
			} else {
				// Dismissed by both register callbacks.
				progressHUD = ProgressHUD.show(mContext, "注册中...", true);
				try {
					tryRegister(phone, password, code);
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	private void trySendVerify(String phone) throws UnsupportedEncodingException, JSONException {
		AccountHelper.sendVerify(mContext, phone, new AccountHelper.OnRequestSuccessListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// This request answers through the raw JSON callback, and status 1 means the
					// code was sent. A reply without an integer "status" only logs the
					// JSONException.
					if (jsonObject.getInt("status") != 1) {
						showToast("获取验证码失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Not used here, since the answer to sendVerify is read as JSON.
			@Override
			public void onSuccess(CommonMsgEntity entity) {
			}

			@Override
			public void onFailed() {
				showToast("获取验证码失败");
			}
		});
	}

	private void tryRegister(String phone, final String password, String code)
			throws UnsupportedEncodingException, JSONException {
		AccountHelper.tryRegister(mContext, phone, password, code,
				new AccountHelper.OnRequestSuccessListener() {

					@Override
					public void onSuccess(CommonMsgEntity entity) {
						progressHUD.dismiss();
						if (entity.isOk()) {
							showToast("注册成功");
							// Writes the same preferences as a normal login, so the user is signed
							// in straight after registering.
							LoginActivity.keepLogin(mContext, (AccountEntity) entity.getObj());
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							showToast(entity.getMessage());
						}
					}

					@Override
					public void onSuccess(JSONObject jsonObject) {
					}

					@Override
					public void onFailed() {
						progressHUD.dismiss();
						showToast("网络异常，注册失败！");
					}
				});
	}

	/**
	 * 短信验证码倒计时，计时期间禁用发送按钮
	 */
	class SmsCountDownTimer extends CountDownTimer {

		/**
		 * Both times are in milliseconds; the activity creates the timer with 60 s in total and 1
		 * s steps.
		 */
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Runs when the count reaches zero and gives the button back with a retry label.
			sendVerifyCodeButton.setEnabled(true);
			sendVerifyCodeButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendVerifyCodeButton.setEnabled(false);
			// Integer division truncates, so 42500 ms left shows "42秒".
			sendVerifyCodeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
