package com.britetec.lshousekeeping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.activity.me.AllOrdersActivity;
import com.britetec.lshousekeeping.activity.me.FundActivity;
import com.britetec.lshousekeeping.activity.me.LoginActivity;
import com.britetec.lshousekeeping.activity.me.MessageActivity;
import com.britetec.lshousekeeping.activity.me.MoreActivity;
import com.britetec.lshousekeeping.activity.me.ShakeActivity;
import com.britetec.lshousekeeping.activity.me.UserCenterActivity;
import com.britetec.lshousekeeping.base.BaseFragment;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.util.HttpUtil;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.LSLinearLayoutItem;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "我的"页：登录状态、我的订单、维修基金、消息(未读角标)、摇一摇、更多
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout loginLayout;
	private TextView userNameTextView;
	private LSLinearLayoutItem ordersItem;
	private LSLinearLayoutItem fundItem;
	private LSLinearLayoutItem messageItem;
	private LSLinearLayoutItem shakeItem;
	private LSLinearLayoutItem moreItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view itself.
		return inflater.inflate(R.layout.fragment_me, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loginLayout = (LinearLayout) view.findViewById(R.id.me_login_layout);
		userNameTextView = (TextView) view.findViewById(R.id.me_username_textview);
		ordersItem = (LSLinearLayoutItem) view.findViewById(R.id.me_orders_item);
		fundItem = (LSLinearLayoutItem) view.findViewById(R.id.me_fund_item);
		messageItem = (LSLinearLayoutItem) view.findViewById(R.id.me_message_item);
		shakeItem = (LSLinearLayoutItem) view.findViewById(R.id.me_shake_item);
		moreItem = (LSLinearLayoutItem) view.findViewById(R.id.me_more_item);

		ordersItem.setKeyText(R.string.my_orders_item);
		fundItem.setKeyText(R.string.my_fund_item);
		messageItem.setKeyText(R.string.my_message_item);
		shakeItem.setKeyText(R.string.my_shake_item);
		moreItem.setKeyText(R.string.more_item);

		ordersItem.setImage(R.drawable.me_orders);
		fundItem.setImage(R.drawable.me_fund);
		messageItem.setImage(R.drawable.me_message);
		shakeItem.setImage(R.drawable.me_shake);
		moreItem.setImage(R.drawable.me_more);

		fundItem.deleteTopLine();
		messageItem.deleteTopLine();
		moreItem.deleteTopLine();

		// 消息条目显示未读数量
		messageItem.setBadge();
		// The badge is created hidden and shown only once a positive count arrives.
		messageItem.hideBadge();

		loginLayout.setOnClickListener(this);
		ordersItem.setOnClickListener(this);
		fundItem.setOnClickListener(this);
		messageItem.setOnClickListener(this);
		shakeItem.setOnClickListener(this);
		moreItem.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume updates the name and badge after returning from login or the
		// message page.
		refreshState();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fragments switched with show/hide get no onResume, so they refresh here when shown
		// again.
		if (!hidden) {
			refreshState();
		}
	}

	private boolean isLogin() {
		// A missing "islogin" key counts as logged out.
		return PreferencesUtils.getBoolean(getActivity(), "islogin", false);
	}

	/**
	 * 刷新登录状态和未读消息数
	 */
	private void refreshState() {
		if (isLogin()) {
			// getString returns null when "username" is missing, which leaves the text empty.
			userNameTextView.setText(PreferencesUtils.getString(getActivity(), "username"));
			getUnreadMessageCount();
		} else {
			userNameTextView.setText(R.string.login_or_register);
			// Clears a badge left over from an earlier login.
			messageItem.hideBadge();
		}
	}

	private void getUnreadMessageCount() {
		JSONObject json = new JSONObject();
		StringEntity entity = null;
		try {
			json.put("username", PreferencesUtils.getString(getActivity(), "username"));
			json.put("private_token", PreferencesUtils.getString(getActivity(), "token"));
			entity = new StringEntity(String.valueOf(json));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Each refresh posts a new request. Responses may arrive out of order, and the last one to
		// arrive sets the badge.
		HttpUtil.post(getActivity(), URLConst.GetUnreadMessageCountUrl, entity,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// 回来时页面可能已销毁
						if (getView() == null) {
							return;
						}
						try {
							int count = 0;
							// Any status other than 1 counts as zero and hides the badge. A
							// missing "status", "body" or "count" key throws, and the badge stays
							// as it was.
							if (response.getInt("status") == 1) {
								count = response.getJSONObject("body").getInt("count");
							}
							if (count > 0) {
								messageItem.setBadgeCount(count);
							} else {
								messageItem.hideBadge();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Stays null for an unknown id, so nothing is started.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.me_login_layout:
			// Login state is read at click time, not taken from the last refresh.
			if (isLogin()) {
				intent = new Intent(getActivity(), UserCenterActivity.class);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.me_orders_item:
			intent = new Intent(getActivity(), AllOrdersActivity.class);
			break;
		case R.id.me_fund_item:
			intent = new Intent(getActivity(), FundActivity.class);
			break;
		case R.id.me_message_item:
			intent = new Intent(getActivity(), MessageActivity.class);
			break;
		case R.id.me_shake_item:
			intent = new Intent(getActivity(), ShakeActivity.class);
			break;
		case R.id.me_more_item:
			intent = new Intent(getActivity(), MoreActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
