/*
 * Builds the "more" screen with five rows: user guide, service protocol, user protocol, version
 * check and about us. One click listener class works out which row was tapped from the view id. It
 * either opens the matching activity or, for the version row, shows a progress HUD and asks the
 * server for the latest Android version. If that version differs from the installed versionName, a
 * confirm dialog passes the download URL and version to UpdateUtil. UpdateUtil is registered in
 * onResume and unregistered in onDestroy.
 */
package com.britetec.lshousekeeping.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.activity.GuidePagerActivity;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.base.BaseDialog;
import com.britetec.lshousekeeping.util.HttpUtil;
import com.britetec.lshousekeeping.util.UpdateUtil;
import com.britetec.lshousekeeping.view.LSLinearLayoutItem;
import com.britetec.lshousekeeping.view.ProgressHUD;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity {
	private LSLinearLayoutItem userGuideItem;
	private LSLinearLayoutItem serviceProtocolItem;
	private LSLinearLayoutItem userProtocolItem;
	private LSLinearLayoutItem updateVersionItem;
	private LSLinearLayoutItem aboutUsItem;
	private UpdateUtil updateUtil;
	private String currentVersion;
	private ProgressHUD progressHUD;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		setTitle(R.string.more_item);
		updateUtil = new UpdateUtil(this);
		try {
			// If the package lookup throws, currentVersion stays null and the version row reads "V
			// null" through string concatenation.
			currentVersion = getCurrentVersion();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		initItems();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, while unregister runs only in onDestroy.
		updateUtil.register(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		updateUtil.unregister(mContext);
	}

	private void initItems() {
		userGuideItem = (LSLinearLayoutItem) findViewById(R.id.user_guide);
		serviceProtocolItem = (LSLinearLayoutItem) findViewById(R.id.service_protocol);
		userProtocolItem = (LSLinearLayoutItem) findViewById(R.id.user_protocol);
		updateVersionItem = (LSLinearLayoutItem) findViewById(R.id.update_version);
		aboutUsItem = (LSLinearLayoutItem) findViewById(R.id.about_us);
		
		userGuideItem.hideImage();
		serviceProtocolItem.hideImage();
		userProtocolItem.hideImage();
		updateVersionItem.hideImage();
		aboutUsItem.hideImage();
		
		// The first row only hides its top line, the others delete it, and the last row also hides
		// its bottom line, so the rows stack as one bordered group.
		userGuideItem.hideTopLine();
		serviceProtocolItem.deleteTopLine();
		userProtocolItem.deleteTopLine();
		updateVersionItem.deleteTopLine();
		aboutUsItem.deleteTopLine();
		aboutUsItem.hideBottomLine();
		
		userGuideItem.setKeyText(R.string.user_guide);
		serviceProtocolItem.setKeyText(R.string.service_protocol);
		userProtocolItem.setKeyText(R.string.user_protocol);
		updateVersionItem.setKeyText(R.string.update_version);
		aboutUsItem.setKeyText(R.string.about_us_title);
		
		// Shows the versionName read once in onCreate; it is not refreshed after a check.
		updateVersionItem.setValue("V " + currentVersion);

		// Each row gets its own listener instance; they hold no state, so onClick depends only on
		// the clicked view's id.
		userGuideItem.setOnClickListener(new onViewItemsClickListener());
		serviceProtocolItem.setOnClickListener(new onViewItemsClickListener());
		userProtocolItem.setOnClickListener(new onViewItemsClickListener());
		updateVersionItem.setOnClickListener(new onViewItemsClickListener());
		aboutUsItem.setOnClickListener(new onViewItemsClickListener());
	}

	private class onViewItemsClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.user_guide:
				Intent intent = new Intent(mContext, GuidePagerActivity.class);
				startActivity(intent);
				break;
			case R.id.service_protocol:
				Intent serviceIntent = new Intent(mContext, ServiceProtocolActivity.class);
				startActivity(serviceIntent);
				break;
			case R.id.user_protocol:
				Intent userIntent = new Intent(mContext, UserProtocolActivity.class);
				startActivity(userIntent);
				break;
			case R.id.update_version:
				// The HUD is shown before the request, and both the success and failure callbacks
				// dismiss it.
				progressHUD = ProgressHUD.show(mContext,"检测新版本...", true);
				getNewVerison();
				break;
			case R.id.about_us:
				Intent aboutIntent = new Intent(mContext, AboutUsActivity.class);
				startActivity(aboutIntent);
				break;
			}
			
		}
		
	}

	private void getNewVerison(){
		HttpUtil.get(URLConst.GetAndroidVersionUrl, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A network or parse failure only closes the HUD, with no message to the user.
				progressHUD.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				progressHUD.dismiss();
				Log.d("asdasdasdasd", response.toString());
				try {
					// Status 1 carries a body with the version, and status 7 shows a toast; any
					// other status shows nothing.
					int status = response.getInt("status");
					switch(status){
					case 1:
						JSONObject body = response.getJSONObject("body");
						final String version = body.getString("android_version");
						// Plain string inequality: installed "1.2" against server "1.3" opens the
						// dialog, and so would a server value of "1.1".
						if (!getCurrentVersion().equals(version)) {
							BaseDialog.createDialog(mContext, "发现新版本", "发现新版本，是否下载新版本并更新？", "确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Confirming passes the download URL and the server's version
									// to UpdateUtil; the cancel button does nothing beyond closing
									// the dialog.
									updateUtil.setUrlAndRequestParams(URLConst.DownloadNewAPKUrl, version);
								}
							}, "取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
						}else{
							showToast("您当前已是最新版本！");
						}
						break;
					// After the toast, control falls into default, which only breaks.
					case 7:
						showToast("当前暂无新版本信息！");
					default:break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	/**
	 * Reads versionName from this app's own PackageInfo with no extra flags; called at creation
	 * and again on each successful version check.
	 */
	private String getCurrentVersion() throws NameNotFoundException{
		PackageManager manager = getPackageManager();
		PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
		return info.versionName;
	}
}
