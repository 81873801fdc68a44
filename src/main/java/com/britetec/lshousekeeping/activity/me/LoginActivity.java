/*
 * Signs a user in by phone and password. onCreate sets RESULT_CANCELED up front, and the login
 * button sends the credentials through AccountHelper.tryLogin. The listener either saves the
 * account with keepLogin and finishes with RESULT_OK, or shows the server's message. The register
 * and forgot-password screens are started for a result, and an OK from either is passed straight
 * back to this activity's caller. keepLogin is static so RegisterActivity can write the same
 * preference keys after registering.
 */
package com.britetec.lshousekeeping.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
 * 登录；成功后保存帐号信息并以RESULT_OK返回
 */
public class LoginActivity extends BaseActivity {

	/**
	 * onActivityResult ignores which of these codes came back and acts on the result code alone.
	 */
	public static final int REQUEST_CODE_REGISTER = 1;
	public static final int REQUEST_CODE_FORGET_PASSWORD = 2;

	private EditText phoneEditText;// 帐号(手机号)
	private EditText passwordEditText;// 密码
	private Button loginButton;
	private TextView registerTextView;
	private TextView forgetPasswordTextView;
	private ProgressHUD progressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(R.string.login_title);
		// Default result, so leaving by back or by the title-bar button reports cancel to whoever
		// started this screen.
		setResult(Activity.RESULT_CANCELED);

		phoneEditText = (EditText) findViewById(R.id.login_phone_edittext);
		passwordEditText = (EditText) findViewById(R.id.login_password_edittext);
		loginButton = (Button) findViewById(R.id.login_button);
		registerTextView = (TextView) findViewById(R.id.login_register_textview);
		forgetPasswordTextView = (TextView) findViewById(R.id.login_forget_password_textview);
		loginButton.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		forgetPasswordTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_button:
			final String phone = phoneEditText.getText().toString().trim();
			final String password = passwordEditText.getText().toString().trim();
			// Both fields are required after trimming; nothing else about the phone is checked
			// here.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
				showToast("请填写帐号和密码！");
				break;
			}
			// Shown before the request and dismissed in both onSuccess(CommonMsgEntity) and
			// onFailed.
			progressHUD = ProgressHUD.show(mContext, "登录中...", true);
			try {
				tryLogin(phone, password);
			} catch (UnsupportedEncodingException | JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.login_register_textview:
			startActivityForResult(new Intent(mContext, RegisterActivity.class),
					REQUEST_CODE_REGISTER);
			break;
		case R.id.login_forget_password_textview:
			startActivityForResult(new Intent(mContext, ForgetPasswordActivity.class),
					REQUEST_CODE_FORGET_PASSWORD);
			break;
		default:
			break;
		}
	}

	private void tryLogin(String phone, final String password)
			throws UnsupportedEncodingException, JSONException {
		AccountHelper.tryLogin(mContext, phone, password,
				new AccountHelper.OnRequestSuccessListener() {

					@Override
					public void onSuccess(CommonMsgEntity entity) {
						progressHUD.dismiss();
						// isOk decides the outcome, and on success getObj is cast to
						// AccountEntity.
						if (entity.isOk()) {
							showToast("登录成功");
							keepLogin(mContext, (AccountEntity) entity.getObj());
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							// 服务器给出的原因，如密码错误
							showToast(entity.getMessage());
						}
					}

					// Login reads its answer through the CommonMsgEntity callback, so this one
					// does nothing.
					@Override
					public void onSuccess(JSONObject jsonObject) {
					}

					@Override
					public void onFailed() {
						progressHUD.dismiss();
						showToast("网络异常，登录失败！");
					}
				});
	}

	/**
	 * 保存登录信息，与ForgetPasswordActivity重置密码后保存的相同
	 */
	public static void keepLogin(Context context, AccountEntity accEntity) {
		PreferencesUtils.putString(context, "username", accEntity.getPhoneNum());
		PreferencesUtils.putString(context, "token", accEntity.getToken());
		PreferencesUtils.putString(context, "invite_code", accEntity.getInviteCode());
		// islogin is the flag BaseChildRepairOrderActivity checks before it opens FundActivity;
		// username holds the phone number.
		PreferencesUtils.putBoolean(context, "islogin", true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册或重置密码成功时已保存登录信息
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
