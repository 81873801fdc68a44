/*
 * Shows a user-centre screen with three rows: log out, change password and change user info. All
 * three rows use the same kind of click listener. It either asks the user to confirm logout and
 * then calls the account service, or starts a child screen for a result. The screen sets its
 * result to cancelled at start. It switches to OK and finishes only after a successful logout or a
 * non-cancelled return from a child screen, so the caller can tell whether the account changed.
 * The progressHUD field is created in the confirm callback and dismissed by tryLogout or its
 * callbacks.
 */
package com.britetec.lshousekeeping.activity.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.base.BaseDialog;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.net.AccountHelper;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.LSLinearLayoutItem;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult. onActivityResult matches on them, so each
	 * child screen needs its own distinct value.
	 */
	public static final int REQUEST_CODE_CHANGE_PASSWORD = 10;
	public static final int REQUEST_CODE_CHANGE_USER_INFO = 11;
	
	private LSLinearLayoutItem logoutItem;
	private LSLinearLayoutItem changePasswordItem;
	private LSLinearLayoutItem changeUserInfoItem;
	/**
	 * Created only when the user confirms logout. It is dismissed on the empty-credentials return,
	 * on JSON success and on failure.
	 */
	private ProgressHUD progressHUD;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		
		setTitle(R.string.user_center_title);
		// Default result, so backing out without a change reports cancelled to the caller. A
		// successful logout or child-screen change replaces it with RESULT_OK.
		setResult(Activity.RESULT_CANCELED);
		
		initViews();
	}

	private void initViews() {
		logoutItem = (LSLinearLayoutItem)findViewById(R.id.user_center_logout);
		changePasswordItem = (LSLinearLayoutItem)findViewById(R.id.user_center_change_password);
		changeUserInfoItem = (LSLinearLayoutItem)findViewById(R.id.user_center_change_user_info);
		
		logoutItem.setKeyText(R.string.logout);
		changePasswordItem.setKeyText(R.string.change_password);
		changeUserInfoItem.setKeyText(R.string.change_user_info);
		
		logoutItem.hideImage();
		changePasswordItem.hideImage();
		changeUserInfoItem.hideImage();
		
		logoutItem.hideTopLine();
		changePasswordItem.deleteTopLine();
		changeUserInfoItem.deleteTopLine();
		changeUserInfoItem.hideBottomLine();
		
		// Each row gets its own listener instance, but all of them dispatch on the view id inside
		// OnViewItemClickListener.
		logoutItem.setOnClickListener(new OnViewItemClickListener());
		changePasswordItem.setOnClickListener(new OnViewItemClickListener());
		changeUserInfoItem.setOnClickListener(new OnViewItemClickListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If a child screen was backed out of, this screen stays open and keeps its cancelled
		// result.
		if (resultCode == Activity.RESULT_CANCELED) {
			return ;
		}
		switch(requestCode) {
		case REQUEST_CODE_CHANGE_PASSWORD:  //修改密码
		case REQUEST_CODE_CHANGE_USER_INFO: //修改用户信息
			//修改完密码或者用户信息之后返回结果并关闭本页面
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
		
	}
	
	/**
	 * Reads the stored username and token and sends the logout request. The caller must show
	 * progressHUD first, because this method dismisses it without checking. Encoding and JSON
	 * exceptions propagate to the dialog handler.
	 */
	private void tryLogout() throws UnsupportedEncodingException, JSONException {
		String account = PreferencesUtils.getString(mContext, "username");
		String token = PreferencesUtils.getString(mContext, "token");
		// On this early return the progress HUD shown by the caller is dismissed here.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
			progressHUD.dismiss();
			return ;
		}
		AccountHelper.tryLogout(mContext, account, token, new AccountHelper.OnRequestSuccessListener() {
			
			@Override
			public void onSuccess(JSONObject response) {
				progressHUD.dismiss();
				
				// RESULT_OK tells the caller the login state changed. The keys below are
				// overwritten with empty values or false rather than removed, and "username" stays
				// stored.
				setResult(RESULT_OK);
				showToast("注销成功");
				//清除密码,token,invite_code,登录状态
				PreferencesUtils.putString(mContext, "password", "");
				PreferencesUtils.putString(mContext, "token", "");
				PreferencesUtils.putString(mContext, "invite_code", "");
				PreferencesUtils.putBoolean(mContext, "islogin", false);
				finish();
			}
			
			@Override
			public void onSuccess(CommonMsgEntity msg) {
				
			}
			
			@Override
			public void onFailed() {
				// On failure the stored credentials are untouched and the screen stays open, so
				// the user can retry.
				progressHUD.dismiss();
				showToast("网络异常");
			}
		});
	}

	/**
	 * One handler for all rows: logout asks for confirmation first, while the other two rows start
	 * a child screen under their request code.
	 */
	class OnViewItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch(v.getId()) {
			case R.id.user_center_logout:  //注销
				BaseDialog.createDialog(mContext, "提示", "您确定要注销吗？", getResources().getString(R.string.logout), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The HUD is shown before the call so that tryLogout can dismiss it on
							// each outcome it handles.
							progressHUD = ProgressHUD.show(mContext, "注销中...", true);
							tryLogout();
						} catch (UnsupportedEncodingException | JSONException e) {
							e.printStackTrace();
						}
					}
				}, "不", new DialogInterface.OnClickListener() {
					
					// The negative button's listener does no work.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
				break;
			case R.id.user_center_change_password:  //修改密码
				intent = new Intent(UserCenterActivity.this, ChangePasswordActivity.class);
				// The result comes back to onActivityResult under this code, where any
				// non-cancelled result closes this screen.
				startActivityForResult(intent, REQUEST_CODE_CHANGE_PASSWORD);
				break;
			case R.id.user_center_change_user_info: //修改用户信息
				intent = new Intent(UserCenterActivity.this, ChangeUserInfoActivity.class);
				startActivityForResult(intent, REQUEST_CODE_CHANGE_USER_INFO);
				break;
			}
		}
		
	}

}
