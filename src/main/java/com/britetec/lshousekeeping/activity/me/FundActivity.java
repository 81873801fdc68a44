/*
 * Shows the user's repair-fund coupons in a pull-to-refresh list and, when started with extras,
 * lets the user pick one and hand its value and id back to the caller. On create, cached coupons
 * from dbHelper fill the shared list, the adapter is bound, and a REFRESHING message starts a
 * page-1 fetch. Every server reply, pull and redeem goes through a CouponHelper callback that
 * edits the list, page and total fields and then posts FINISHED, which redraws the list, hides the
 * progress HUD, swaps between list and invite panel, and limits pulling once the list holds total
 * items. A reply that is not ok, or a 500 failure, opens login, and a non-canceled login result
 * reloads page 1.
 */
package com.britetec.lshousekeeping.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.activity.goods.OrderFromActivity;
import com.britetec.lshousekeeping.activity.index.BaseChildRepairOrderActivity;
import com.britetec.lshousekeeping.adapter.FundAdapter;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.base.BaseDialog;
import com.britetec.lshousekeeping.dao.Coupon;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.net.CouponHelper;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.HttpStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class FundActivity extends BaseActivity {

	/**
	 * Message codes for mHandler: REFRESHING starts a page-1 fetch, FINISHED applies whatever the
	 * callbacks changed to the screen.
	 */
	public static final int REFRESHING = 1;
	public static final int FINISHED = 2;
	/**
	 * Request code used by goLogin and matched in onActivityResult to reload after login.
	 */
	public static final int REQUEST_CODE_LOGIN = 10;
	private Button guideButton;
	private Button getFundButton;
	private EditText getFundEditText;
	private LinearLayout inviteLayout;
	private Button inviteButton;
	private PullToRefreshListView pullToRefreshListView;

	private FundAdapter fundAdapter;

	/**
	 * Read from the "from_where" extra; 1 and 2 make the confirm text return a result, and any
	 * other value makes confirm do nothing.
	 */
	private int fromWhere; // 0 不更改，只显示

	private float newValue; // 抵扣金额
	/**
	 * True whenever the starting intent carries any extras; it enables the confirm text and is
	 * passed to the adapter.
	 */
	private boolean chooseFlag;

	private List<Coupon> list;

	/**
	 * Last page requested; pull-up raises it before fetching, and an empty later page or a failed
	 * request steps it back.
	 */
	private int page = 1;
	/**
	 * Item count the server reports with a non-empty page-1 reply; FINISHED compares the list size
	 * against it.
	 */
	private int total;
	private ProgressHUD progressHUD;

	/**
	 * Preselected coupon handed to the adapter; stays "0" unless the caller passes a coupon_id
	 * other than "0".
	 */
	private String couponId = new String("0");
	/**
	 * Id returned on confirm; "0" until one of the adapter callbacks reports a choice.
	 */
	private String newCouponId = new String("0");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fund);
		setTitle("我的维修基金");

		// Any extras at all, not only coupon_id, put the screen into choose mode.
		if (this.getIntent().getExtras() == null) {
			chooseFlag = false;
		} else {
			chooseFlag = true;
			if (this.getIntent().getStringExtra("coupon_id") != null && !this.getIntent().getStringExtra("coupon_id").equals("0")) {
				couponId = this.getIntent().getStringExtra("coupon_id");
			}
			fromWhere = this.getIntent().getIntExtra("from_where", 0);
		}
		// Canceled is the default result, so leaving without confirming tells the caller nothing
		// was chosen.
		setResult(RESULT_CANCELED);
		list = new ArrayList<Coupon>();
		if (chooseFlag) {
			setRightTextShown();
			setRightText("确定");
			rightTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 给前一页传递值
					switch (fromWhere) {
					// Both branches return the same "value" and "coupon_id" extras; only the class
					// named in the result intent differs.
					case 1:
						Intent intent1 = new Intent(mContext,
								BaseChildRepairOrderActivity.class);
						intent1.putExtra("value", newValue);
						intent1.putExtra("coupon_id", newCouponId);
						setResult(RESULT_OK, intent1);
						finish();
						break;
					case 2:
						Intent intent2 = new Intent(mContext,
								OrderFromActivity.class);
						intent2.putExtra("value", newValue);
						intent2.putExtra("coupon_id", newCouponId);
						setResult(RESULT_OK, intent2);
						finish();
						break;
					default:
						break;
					}
				}
			});
		}
		initViews();
		// Runs after initViews because initData binds the list view that initViews looks up.
		readCache();
	}

	private void initViews() {
		// 用法说明按钮
		guideButton = (Button) findViewById(R.id.fund_use_guide);
		getFundButton = (Button) findViewById(R.id.bottom_get_fund_button);
		guideButton.setOnClickListener(new OnButtonsClickListener());
		getFundButton.setOnClickListener(new OnButtonsClickListener());
		getFundEditText = (EditText) findViewById(R.id.bottom_get_fund_edittext);
		inviteLayout = (LinearLayout) findViewById(R.id.invite_friends_layout);
		// 邀请按钮
		inviteButton = (Button) findViewById(R.id.invite_friend_button);

		inviteButton.setOnClickListener(new OnButtonsClickListener());
		// 下方列表
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_fund_listview);

	}

	/**
	 * The adapter holds the same list object, so later edits to list appear once FINISHED calls
	 * notifyDataSetChanged.
	 */
	private void initData() {
		// 初始化adapter
		fundAdapter = new FundAdapter(mContext, list, couponId, chooseFlag,
				new FundAdapter.OnCheckListener() {
					@Override
					public void onDefault(String couponId, float value) {
						newCouponId = new String(couponId);
						newValue = value;
					}

					@Override
					public void onCheck(String couponId, float value) {
						newCouponId = new String(couponId);
						newValue = value;
					}
				});
		pullToRefreshListView.setAdapter(fundAdapter);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new RefreshListener());
		// This progress HUD is dismissed only in the FINISHED branch of mHandler.
		progressHUD = ProgressHUD.show(mContext, "加载中...", true);
		mHandler.sendEmptyMessage(REFRESHING);
	}

	/**
	 * 从缓存读取
	 */
	private void readCache() {
		// Cached coupons are unchecked here so the adapter starts from couponId alone rather than
		// from stale selections.
		list.clear();
		for (com.britetec.lshousekeeping.dao.Coupon coupon : dbHelper
				.loadAllCoupons()) {
			coupon.setChecked(false);
			list.add(coupon);
		}
		initData();
	}

	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down asks for page 1 without touching page; the page-1 success branch resets
			// page to 1.
			try {
				tryGetCoupons(
						PreferencesUtils.getString(FundActivity.this.mContext,
								"username"),
						PreferencesUtils.getString(mContext, "token"),
						1);
			} catch (UnsupportedEncodingException | JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is raised before the request, e.g. 1 to 2; if page 2 comes back empty the
			// success handler steps it back to 1.
			page++;
			try {
				tryGetCoupons(
						PreferencesUtils.getString(FundActivity.this.mContext,
								"username"),
						PreferencesUtils.getString(mContext, "token"),
						page);
			} catch (UnsupportedEncodingException | JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHING:
				try {
					tryGetCoupons(
							PreferencesUtils.getString(FundActivity.this.mContext,
									"username"),
							PreferencesUtils.getString(mContext,
									"token"), 1);
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
				break;
			case FINISHED:
				fundAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				progressHUD.dismiss();
				showPage();
				// Once the list holds every item, e.g. 20 of a total of 20, only pull-down stays
				// enabled; otherwise both directions are allowed.
				if (list.size() == total) {
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				break;
			}
		}
	};

	/**
	 * 根据list是否为空，显示相应页面
	 */
	private void showPage() {
		if (list.isEmpty()) {
			showInvitePage();
		} else {
			showCoupons();
		}
	}

	/**
	 * 显示引导邀请好友页面
	 */
	private void showInvitePage() {
		if (pullToRefreshListView.getVisibility() == View.VISIBLE) {
			pullToRefreshListView.setVisibility(View.GONE);
		}
		inviteLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示维修基金列表页面
	 */
	private void showCoupons() {
		if (inviteLayout.getVisibility() == View.VISIBLE) {
			inviteLayout.setVisibility(View.GONE);
		}
		pullToRefreshListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 尝试用户优惠券列表获取
	 * 
	 * @param userName
	 * @param token
	 * @param page
	 */
	private void tryGetCoupons(String userName, String token, final int page)
			throws UnsupportedEncodingException, JSONException {
		// The final page parameter is the page this request asked for, while
		// FundActivity.this.page is the shared counter, so callbacks test the former and write the
		// latter.
		CouponHelper.tryGetCoupons(mContext, userName, token, page,
				new CouponHelper.OnRequestSuccessListener() {

					@Override
					public void onSuccess(CommonMsgEntity msg) {
						if (msg.isOk()) {
							if (msg.getList() == null) {
								Log.d("coupons", "msg is empty");
							} else {
								Log.d("coupons", msg.getList().toString());
							}
							// A null list on a later page means no more items, so the counter
							// drops back one; on page 1 it means the user has no coupons, so list
							// and cache are emptied and FINISHED shows the invite panel.
							if (msg.getList() == null) {
								if (page != 1) {
									FundActivity.this.page--;
									showToast("已加载全部内容");
								} else {
									list.clear();
									dbHelper.deleteAllCoupons();
									mHandler.sendEmptyMessage(FINISHED);
								}
							} else {
								// Page 1 replaces both the in-memory list and the cache and
								// records total from the reply object; later pages only append to
								// the list.
								if (page == 1) {
									FundActivity.this.page = 1;
									list.clear();
									total = (Integer) msg.getObj();
									dbHelper.deleteAllCoupons();
									list.addAll(0,
											(List<Coupon>) msg.getList());
									dbHelper.saveCoupons((List<Coupon>) msg
											.getList());
								} else {
									list.addAll((List<Coupon>) msg.getList());
								}
							}
							Log.d("next_page", new StringBuilder().append(FundActivity.this.page)
									.toString());
							mHandler.sendEmptyMessage(FINISHED);
						} else {
							// A reply that is not ok resets the counter to 1 and sends the user to
							// login, whose result then reloads page 1.
							if (FundActivity.this.page != 1) {
								FundActivity.this.page = 1;
							}
							mHandler.sendEmptyMessage(FINISHED);
							goLogin();
						}
					}

					@Override
					public void onSuccess(JSONObject response) {
					}

					@Override
					public void onFailed(int statusCode) {
						// A failed later page is stepped back, so the next pull-up asks for it again.
						if (page > 1) {
							FundActivity.this.page = page - 1;
						}
						mHandler.sendEmptyMessage(FINISHED);
						// A 500 status is treated as needing a fresh login; any other status only
						// shows a failure toast.
						if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
							goLogin();
						} else {
							showToast("加载失败");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_CANCELED result closes this screen and reports canceled to its own caller as
		// well.
		if (resultCode == RESULT_CANCELED) {
			this.setResult(RESULT_CANCELED);
			this.finish();
		} else {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				// 登陆成功后刷新维修基金列表
				try {
					tryGetCoupons(
							PreferencesUtils.getString(mContext,
									"username"),
							PreferencesUtils.getString(mContext,
									"token"), 1);
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One listener class serves the guide, redeem and invite buttons, telling them apart by view
	 * id.
	 */
	class OnButtonsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fund_use_guide:
				String message = "1、维修基金在快速预约及购买商品时，可以抵扣维修、安装费。电话预约不能使用。\n2、维修基金自兑换之日起一年有效\n3、在有效期内的多笔维修基金，每次维修只能使用一笔\n4、维修基金大于订单应付金额时，差额不予退回";
				BaseDialog.createDialog(FundActivity.this.mContext, "使用说明",
						message, "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}, null, null).show();
				break;
			case R.id.bottom_get_fund_button:
				// A blank or whitespace-only code sends no request.
				if (!TextUtils.isEmpty(getFundEditText.getText().toString()
						.trim())) {
					try {
						getInviteCoupons(
								PreferencesUtils.getString(mContext,
										"username"),
										PreferencesUtils.getString(mContext,
										"token"), getFundEditText.getText()
										.toString().trim());
					} catch (UnsupportedEncodingException | JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.invite_friend_button:
				// An empty stored token is taken as not logged in, so the user goes to login
				// instead of sharing.
				if (TextUtils.isEmpty(PreferencesUtils.getString(mContext,
						"token"))) {
					goLogin();
				} else {
					inviteFriends();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a one-key share dialog whose text and comment both embed the stored "invite_code"
	 * preference.
	 */
	private void inviteFriends() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.home-repair.example/");
		// text是分享文本
		oks.setText("送你快乐居家的5元免费维修基金邀请码："
				+ PreferencesUtils.getString(mContext, "invite_code")
				+ "，快乐居家App在家就能找到各种维修师傅，关键是还能在线购买需要更换的商品，一次性完成维修哦！价格还便宜，快去下载吧！应用下载地址：http://fir.im/h59o");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");
		// url是分享内容的链接
		oks.setUrl("http://www.home-repair.example/");
		// comment是我对这条分享的评论
		oks.setComment("送你快乐居家的5元免费维修基金邀请码："
				+ PreferencesUtils.getString(mContext, "invite_code")
				+ "，快乐居家App在家就能找到各种维修师傅，关键是还能在线购买需要更换的商品，一次性完成维修哦！价格还便宜，快去下载吧！应用下载地址：http://fir.im/h59o");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.home-repair.example/");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 去登陆
	 */
	private void goLogin() {
		// Started for a result so that onActivityResult can reload the list or close this screen.
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

	/**
	 * 尝试获取邀请者优惠券
	 * 
	 * @param inviteCode
	 */
	private void getInviteCoupons(String userName, String token,
			String inviteCode) throws UnsupportedEncodingException,
			JSONException {
		// On an ok reply the returned coupon goes to the top of the in-memory list, FINISHED
		// redraws it and the input is cleared; total and the cache are left unchanged until the
		// next page-1 load.
		CouponHelper.tryGetInviteCoupon(mContext, userName, token, inviteCode,
				new CouponHelper.OnRequestSuccessListener() {

					@Override
					public void onSuccess(JSONObject response) {
					}

					@Override
					public void onSuccess(CommonMsgEntity msg) {
						if (msg.isOk()) {
							list.add(0, (Coupon) msg.getObj());
							mHandler.sendEmptyMessage(FINISHED);
							getFundEditText.setText("");
							showToast("兑换成功");
						} else {
							showToast("兑换失败");
						}
					}

					@Override
					public void onFailed(int statusCode) {
						showToast("网络异常，兑换失败！");
					}
				});
	}
}
