/*
 * Runs the app's main screen: a bottom bar switches among three lazily created fragments through a
 * Handler, and the title and city label sit above them. On first launch it requests one network
 * location fix, resolves the area code to a city through CityHelper and, if that differs from the
 * stored city, asks the user whether to switch. Each settled city outcome is announced with a
 * CITY_CHANGED broadcast carrying "city_num". The isShouldupdate flag, set only by the location
 * fix, decides whether a version check and update prompt follow the city lookup.
 */
package com.britetec.lshousekeeping.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.base.BaseDialog;
import com.britetec.lshousekeeping.base.BaseFragmentActivity;
import com.britetec.lshousekeeping.entity.CityEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.fragment.GoodsFragment;
import com.britetec.lshousekeeping.fragment.IndexFragment;
import com.britetec.lshousekeeping.fragment.MeFragment;
import com.britetec.lshousekeeping.net.CityHelper;
import com.britetec.lshousekeeping.util.AlbumManage;
import com.britetec.lshousekeeping.util.HttpUtil;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.util.UpdateUtil;
import com.britetec.lshousekeeping.view.BottomNavigationBar;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序主页
 */
public class MainActivity extends BaseFragmentActivity implements BottomNavigationBar.OnCellClickListener, AMapLocationListener{

	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * finishes the activity.
	 */
	private long mExistTime;
	
	/**
	 * These page ids serve as Handler message codes, bottom bar cell ids and values of the
	 * whichFragment extra.
	 */
	public static final int SHOW_INDEX = 1;
	public static final int SHOW_GOODS = 2;
	public static final int SHOW_ME = 3;
	public static final int REQUEST_CODE_CHANGE_CITY = 10;
	/**
	 * Intent extra key read by switchFragment to choose the first page, defaulting to SHOW_INDEX.
	 */
	public static final String whichFragment = "whichFragment";
	
	/**
	 * Broadcast action sent once a city is settled; the extra "city_num" holds the chosen or kept
	 * city code.
	 */
	public static final String CITY_CHANGED = "lshousekeeping.city_changed";
	
	private String version;
	/**
	 * Area code from the last successful location fix; while null or empty, getCurrentCity falls
	 * back to the stored city code.
	 */
	private String cityCode;
	
	/**
	 * True only when a lookup was started by a location fix, so the version check runs then; a
	 * manual city tap and either update dialog button set it false.
	 */
	private boolean isShouldupdate;
	private UpdateUtil updateUtil;
	
	// 底部导航条
	private BottomNavigationBar bottomNavigationBar;
	private IndexFragment indexFragment;

	private GoodsFragment goodsFragment;

	private MeFragment meFragment;

	/**
	 * Starts at 0, matching no page id, so the first switch request is never skipped.
	 */
	private int CURRENT_PAGE;
	// 定位管理对象
	private LocationManagerProxy mLocationManagerProxy;
	private ImageView progress;
	private AnimationDrawable animationDrawable;


	/**
	 * handler,处理显示的界面
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// A request for the page already shown is ignored; otherwise every existing fragment is
		// hidden in one transaction and the requested one is shown, or created and added with a
		// tag on first use.
		public void handleMessage(Message msg) {
			if (CURRENT_PAGE != msg.what) {
				FragmentTransaction transaction = manager.beginTransaction();
				hideFragments(transaction);
				switch (msg.what) {
				case SHOW_INDEX: // 首页界面
					CURRENT_PAGE = msg.what;
					titleTextView.setText(R.string.app_name);
					if (indexFragment == null) {
						indexFragment = new IndexFragment();
						// The tags "index", "goods" and "me" must match those used by
						// findFragmentByTag in onCreate and the keys in onSaveInstanceState.
						transaction.add(R.id.main, indexFragment,"index");
						indexFragment.TYPE = SHOW_INDEX;
					} else {
						transaction.show(indexFragment);
					}
					break;
				case SHOW_GOODS: // 商品界面
					CURRENT_PAGE = msg.what;
					titleTextView.setText(R.string.goods_title);
					if (goodsFragment == null) {
						goodsFragment = new GoodsFragment();
						transaction.add(R.id.main, goodsFragment,"goods");
						goodsFragment.TYPE = SHOW_GOODS;
					} else {
						transaction.show(goodsFragment);
					}
					break;

				case SHOW_ME: // 我的界面
					CURRENT_PAGE = msg.what;
					titleTextView.setText(R.string.me_title);
					if (meFragment == null) {
						meFragment = new MeFragment();
						transaction.add(R.id.main, meFragment,"me");
						meFragment.TYPE = SHOW_ME;
					} else {
						transaction.show(meFragment);
					}
					break;
				}
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.commit();
			}
		};
	};

	/**
	 * Fragments are created only when first shown, so each may still be null here.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (indexFragment != null) {
			fragmentTransaction.hide(indexFragment);
		}
		if (goodsFragment != null) {
			fragmentTransaction.hide(goodsFragment);
		}
		if (meFragment != null) {
			fragmentTransaction.hide(meFragment);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		updateUtil = new UpdateUtil(mContext);
		
		bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom);
		rightBtn.setImageDrawable(getResources().getDrawable(R.drawable.phone_call_bt));
		
		progress = (ImageView) findViewById(R.id.city_change_progress);
		// The progress view's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		animationDrawable = (AnimationDrawable) progress.getBackground();
		
		bottomNavigationBar.setOnCellClickListener(this);
		// Location, push registration and the default page run only on first creation; on restore
		// the FragmentManager has re-added the fragments, so they are looked up by tag instead of
		// being created again.
		if (savedInstanceState == null) {// 第一次创建时
			bottomNavigationBar.setCellChecked(SHOW_INDEX);// 设置首页为默认选项
			initGetLocation();
			// 注册手机推送服务
			XGPushManager.registerPush(mContext);
			Intent service = new Intent(mContext, XGPushService.class);
			mContext.startService(service);
		} else { // 还原
			indexFragment = (IndexFragment) manager.findFragmentByTag("index");
			goodsFragment = (GoodsFragment) manager.findFragmentByTag("goods");
			meFragment = (MeFragment) manager.findFragmentByTag("me");
			// Reads the visibility flags written by onSaveInstanceState; the first true key
			// decides which cell is selected.
			if(savedInstanceState.getBoolean("index")){
				bottomNavigationBar.setCellChecked(SHOW_INDEX);// 选中首页
			}else if(savedInstanceState.getBoolean("goods")){
				bottomNavigationBar.setCellChecked(SHOW_GOODS);// 选中商品页
			}else if(savedInstanceState.getBoolean("me")){
				bottomNavigationBar.setCellChecked(SHOW_ME);// 选中我的页
			}
		}
		currentCityTextView.setText(PreferencesUtils.getCityNameString(mContext));
		
		currentCityTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Manual refresh reuses the last located code, with the update check turned off.
				showchangeCityProgress();
				try {
					isShouldupdate = false;
					getCurrentCity(cityCode);
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials the phone number stored for the current city.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PreferencesUtils.getCityPhone(mContext)));  
				startActivity(intent);  
			}
		});
		
		dropdownImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ChooseCityActivity.class);
				// The chosen city comes back through onActivityResult under
				// REQUEST_CODE_CHANGE_CITY.
				startActivityForResult(intent, REQUEST_CODE_CHANGE_CITY);
			}
		});
		
		// 还原时保持上次显示的页面
		if (savedInstanceState == null) {
			switchFragment();
		}
		
		AlbumManage.activityList.add(this);
	}
	
	/**
	 * Shows the page named by the whichFragment extra through the Handler and marks the same cell
	 * on the bottom bar.
	 */
	void switchFragment() {
		bottomNavigationBar.clearSelection();
		mHandler.sendEmptyMessage(getIntent().getIntExtra(whichFragment, SHOW_INDEX));
		bottomNavigationBar.setCellChecked(getIntent().getIntExtra(whichFragment, SHOW_INDEX));
	}
	
	/**
	 * 获取最新版本
	 */
	private void getNewVerison(){
		// Only a response with status 1 is acted on; a newer "android_version" in its body raises
		// an update dialog, and a failed request is silently ignored.
		HttpUtil.get(URLConst.GetAndroidVersionUrl, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					switch (response.getInt("status")) {
					case 1:
						version = response.getJSONObject("body").getString("android_version");
						if(compareVersion(version)){
							BaseDialog.createDialog(MainActivity.this, "发现新版本", "发现新版本，是否下载新版本并更新？", "确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									isShouldupdate = false;
									// On confirm, the download address and the new version string
									// are handed to updateUtil.
									updateUtil.setUrlAndRequestParams(URLConst.DownloadNewAPKUrl, version);
								}
							}, "取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									isShouldupdate = false;
								}
							}).show();
						}
						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			}
			
		});
	}
	
	/**
	 * Compares the versions segment by segment as integers, padding the shorter one with zeros;
	 * "2.0" against "1.10" gives 2 > 1, so true, and "1.2" against "1.2.0" is equal throughout, so
	 * false. It returns true only when the new version is strictly higher.
	 */
	private boolean compareVersion(String version) throws NumberFormatException, PackageManager.NameNotFoundException{
		// 逐段比较：2.0 比 1.10 新
		String[] newVersion = version.split("\\.");
		String[] current = getCurrentVersion().split("\\.");
		for (int i = 0; i < Math.max(newVersion.length, current.length); i++) {
			int n = i < newVersion.length ? Integer.parseInt(newVersion[i]) : 0;
			int c = i < current.length ? Integer.parseInt(current[i]) : 0;
			if (n != c) {
				return n > c;
			}
		}
		return false;
	}
	
	/**
	 * For each fragment that exists, saves whether it is visible under its tag, for the restore
	 * branch of onCreate.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(indexFragment != null){
			outState.putBoolean("index", !indexFragment.isHidden());
		}
		if(goodsFragment != null){
			outState.putBoolean("goods", !goodsFragment.isHidden());
		}
		if(meFragment != null){
			outState.putBoolean("me", meFragment.isHidden() ? false : true);
		}
	};
	
	/**
	 * Returns the installed versionName, which compareVersion splits on dots.
	 */
	private String getCurrentVersion() throws PackageManager.NameNotFoundException{
		PackageManager packageManager = this.getPackageManager();
        PackageInfo info = packageManager.getPackageInfo(this.getPackageName(), 0);
        return info.versionName;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// updateUtil is registered on every resume and unregistered only in onDestroy.
		updateUtil.register(mContext);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		updateUtil.unregister(mContext);
	}
	
	/**
	 * The code falls back to the stored city code when cityCode is null or empty. On a usable
	 * result, each path broadcasts a city code and then runs the version check if isShouldupdate
	 * is set; a result that is not ok only runs the check, and a failure only shows a toast.
	 */
	private void getCurrentCity(String cityCode) throws UnsupportedEncodingException, JSONException{
		String code = TextUtils.isEmpty(cityCode)?PreferencesUtils.getCityString(mContext):cityCode;
		CityHelper.getCurrentCity(mContext, code, new CityHelper.OnGetCityListener(){

			@Override
			public void onSuccess(CommonMsgEntity msg) {
				hideProgress();
				if(msg.isOk()){
					final CityEntity city = (CityEntity) msg.getObj();
					Log.d("cityname", city.getCityName());
					// The resolved city equals the stored one, so no prompt is shown and the
					// stored code is broadcast.
					if(PreferencesUtils.getCityString(mContext).equals(city.getCityNum())){
						Intent intent = new Intent(CITY_CHANGED);
						intent.putExtra("city_num", PreferencesUtils.getCityString(mContext));
						sendBroadcast(intent);
						if(isShouldupdate){
							getNewVerison();
						}
					}else{
						BaseDialog.createDialog(MainActivity.this, "切换城市", "检测到当前所在城市为" + getDetaiCity(city.getCityName()) +"，是否要切换？", "确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								BaseDialog.getDialogInstance().dismiss();
								// On confirm, the stored name, phone and code are all replaced
								// before the broadcast, so receivers reading preferences see the
								// new city.
								PreferencesUtils.putCityNameString(mContext, getDetaiCity(city.getCityName()));
								PreferencesUtils.putCityPhoneString(mContext, city.getCityTel());
								PreferencesUtils.putCityString(mContext, city.getCityNum());
								
								Intent intent = new Intent(CITY_CHANGED);
								intent.putExtra("city_num", city.getCityNum());
								sendBroadcast(intent);
								
								currentCityTextView.setText(getDetaiCity(city.getCityName()));
								
								if(isShouldupdate){
									getNewVerison();
								}
							}
						}, "取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On cancel, the stored city is kept and broadcast anyway, so
								// listeners still get a city.
								BaseDialog.getDialogInstance().dismiss();
								Intent intent = new Intent(CITY_CHANGED);
								intent.putExtra("city_num", PreferencesUtils.getCityString(mContext));
								sendBroadcast(intent);
								if(isShouldupdate){
									getNewVerison();
								}
							}
						}).show();
					}
				}else{
					if(isShouldupdate){
						getNewVerison();
					}
				}
			}

			@Override
			public void onFailed() {
				hideProgress();
				Toast.makeText(mContext, "自动定位失败...", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onCellClick(int cellId) {
		mHandler.sendEmptyMessage(cellId);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press, or one more than 2000 ms after the last toast, shows a hint and
			// restarts the window; the back key is always consumed here.
			if ((System.currentTimeMillis() - mExistTime) > 2000) {
				Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
				mExistTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
 
		return isKeyDown;
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		// Unregisters this listener before destroying the proxy, then clears the field so a later
		// call does nothing.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}
	
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// An error code of 0 counts as a usable fix; otherwise the stored city is broadcast and
		// the version check runs straight away.
		if (aMapLocation != null &&
				aMapLocation.getAMapException().getErrorCode() == 0) {
			cityCode = aMapLocation.getAdCode();
			Log.d("cityCode",cityCode);
			try {
				showchangeCityProgress();
				isShouldupdate = true;
				getCurrentCity(cityCode);
			} catch (UnsupportedEncodingException | JSONException e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent(CITY_CHANGED);
			intent.putExtra("city_num", PreferencesUtils.getCityString(mContext));
			sendBroadcast(intent);
			getNewVerison();
		}
	}

	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
	private void showchangeCityProgress(){
		currentCityTextView.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		// Stopping before starting makes an animation that is already running restart from its
		// first frame.
		animationDrawable.stop();
		animationDrawable.start();
	}
	
	private void hideProgress(){
		animationDrawable.stop();
		progress.setVisibility(View.GONE);
		currentCityTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 请求定位
	 */
	private void initGetLocation(){
		//初始化定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(MainActivity.this);
		//使用lbs服务获取定位数据
		mLocationManagerProxy.requestLocationData("lbs",-1, 10000, this);
		//关闭GPS定位
		mLocationManagerProxy.setGpsEnable(false);
	}
	
	/**
	 * Keeps the text between "省" and "市": "广东省深圳市" gives indices 2 and 5, so "深圳"; "北京市" gives -1
	 * and 2, so "北京"; "湖北省恩施" gives 2 and -1, so "恩施". The indices can only be equal when both are
	 * -1, and then the name is returned unchanged.
	 */
	private String getDetaiCity(String name){
		int firstIndex = name.indexOf("省");
		int secondIndex = name.indexOf("市");
		String newName = null;
		if(firstIndex != secondIndex){
			if(firstIndex != -1 && secondIndex != -1){
				newName = name.substring(firstIndex+1, secondIndex);
			}else{
				if(firstIndex ==  -1){
					newName = name.substring(0, secondIndex);
				}else{
					newName = name.substring(firstIndex+1, name.length());
				}
			}
			name = newName;
		}
		return name;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Releases the location proxy and its listener whenever the activity leaves the
		// foreground.
		stopLocation();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick changes nothing; otherwise the returned name, phone and code are stored
		// and broadcast as on the dialog's confirm path.
		if(resultCode != RESULT_CANCELED){
			switch(requestCode){
			case REQUEST_CODE_CHANGE_CITY:
					PreferencesUtils.putCityNameString(mContext, getDetaiCity(data.getStringExtra("city_name")));
					PreferencesUtils.putCityPhoneString(mContext, data.getStringExtra("city_phone"));
					PreferencesUtils.putCityString(mContext, data.getStringExtra("city_num"));
					
					Intent intent = new Intent(CITY_CHANGED);
					intent.putExtra("city_num", data.getStringExtra("city_num"));
					sendBroadcast(intent);
					
					currentCityTextView.setText(getDetaiCity(data.getStringExtra("city_name")));
				break;
			}
		}
	}
}
