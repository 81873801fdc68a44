/*
 * Shows the user's message list: messages cached in the local database appear first, then page 1
 * is fetched from the server through MessageHelper and replaces both the list and the cache.
 * Pull-down reloads page 1, and pull-up requests the next page and appends it. The page counter is
 * rolled back when a page fails or comes back empty. Network callbacks post FINISH to mHandler,
 * which refreshes the adapter, the empty-state text and whether pull-up stays enabled. Unread
 * messages from each fetched page are reported as read, one request each. A server refusal opens
 * LoginActivity, and its result decides whether to reload or close.
 */
package com.britetec.lshousekeeping.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.adapter.MessageAdapter;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.dao.Message;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.net.MessageHelper;
import com.britetec.lshousekeeping.net.MessageHelper.OnRequestListener;
import com.britetec.lshousekeeping.util.HttpUtil;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
	private List<Message> list;
	private PullToRefreshListView listView;
	private MessageAdapter messageAdapter;
	/**
	 * Message count reported by the server, set only on a page 1 load; FINISH compares list.size()
	 * against it to decide whether pull-up stays on.
	 */
	private int total;
	private ProgressHUD progressHUD;
	private TextView noMessageText;
	private final static int FINISH = 11;
	private final static int REFRESHING = 10;
	private final static int UPDATE_MESSAGE_STATE = 12;
	/**
	 * Last page requested; pull-up increments it before the request, and a failed or empty page
	 * rolls it back.
	 */
	private int page = 1;
	public final static int REQUEST_CODE_LOGIN = 13;
	/**
	 * Messages waiting for a read report; cleared only when page 1 is reloaded, so it grows across
	 * pull-up pages until then.
	 */
	private List<Message> unReadList;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 请求消息列表
			case REFRESHING:
				try {
					tryGetMessages(
							PreferencesUtils.getString(mContext, "username"),
							PreferencesUtils.getString(mContext, "token"),
							1);
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
				break;
			// 刷新UI
			case FINISH:
				messageAdapter.notifyDataSetChanged();
				// listview停止刷新
				listView.onRefreshComplete();
				// 进度条停止刷新
				progressHUD.dismiss();
				// 页面处理
				showPage();
				// Example: total 25 with 25 loaded leaves pull-down only; with 20 of 25 loaded,
				// pull-up stays available for the next page.
				if (list.size() == total) {
					listView.setMode(Mode.PULL_FROM_START);
				} else {
					listView.setMode(Mode.BOTH);
				}
				break;
			// 发送已读状态
			case UPDATE_MESSAGE_STATE:
				String username = PreferencesUtils.getString(mContext, "username");
				String token = PreferencesUtils.getString(mContext, "token");
				// One POST is sent per unread message; an exception on one is only printed, and
				// the loop goes on with the rest.
				for (Message message : unReadList){
					try {
						tryReadMessages(username, token, message.getMessageId());
					} catch (UnsupportedEncodingException
							| JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		// The caller sees cancellation unless a later setResult changes it.
		setResult(RESULT_CANCELED);
		list = new ArrayList<Message>();
		messageAdapter = new MessageAdapter(list, mContext);
		unReadList = new ArrayList<Message>();
		initViews();
		// Order matters: initViews must find listView before readCache calls initData, which
		// attaches the adapter and listeners to it.
		readCache();

	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.my_message_listview);
		noMessageText = (TextView) findViewById(R.id.message_none_text);
	}

	// 页面
	private void showPage() {
		if (list.isEmpty()) {
			showNoneMessagePage();
		} else {
			showMessages();
		}
	}

	private void showNoneMessagePage() {
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
		}
		noMessageText.setVisibility(View.VISIBLE);
	}

	private void showMessages() {
		if (noMessageText.getVisibility() == View.VISIBLE) {
			noMessageText.setVisibility(View.GONE);
		}
		listView.setVisibility(View.VISIBLE);
	}

	// 读取缓存
	private void readCache() {
		list.clear();
		// The cached copy stays visible until the first server response replaces it.
		for (Message message : dbHelper.loadAllMessages()) {
			list.add(message);
		}
		initData();
	}

	private void initData() {
		// Replaces the adapter made in onCreate; both wrap the same list, so later changes to list
		// show after notifyDataSetChanged.
		messageAdapter = new MessageAdapter(list, mContext);
		listView.setAdapter(messageAdapter);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					tryGetMessages(
							PreferencesUtils.getString(mContext, "username"),
							PreferencesUtils.getString(mContext, "token"),
							1);
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				try {
					tryGetMessages(
							PreferencesUtils.getString(mContext, "username"),
							PreferencesUtils.getString(mContext, "token"),
							page);
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}

			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Only the FINISH case dismisses this HUD, so every request path below must end by posting
		// FINISH.
		progressHUD = ProgressHUD.show(mContext, "加载中...", true);
		// 初次加载时发送请求
		mHandler.sendEmptyMessage(REFRESHING);
	}

	// 请求消息列表
	private void tryGetMessages(final String userName, final String token, final int page) throws UnsupportedEncodingException, JSONException {
		MessageHelper.tryGetMessages(mContext, userName, token, page, new OnRequestListener() {
			@Override
			public void onSuccess(CommonMsgEntity commonMsgEntity) {
				if (commonMsgEntity.isOk()) {
					if (commonMsgEntity.getList() == null) {
						Log.d("message", "message is empty");
					} else {
						Log.d("message", commonMsgEntity.getList().toString());
					}
					if (commonMsgEntity.getList() != null) {
						// A page 1 response replaces both the in-memory list and the database
						// cache, so only the newest first page is stored; later pages are appended
						// in memory only.
						if (page == 1) {
							MessageActivity.this.page = 1;
							unReadList.clear();
							list.clear();
							// obj must hold the total as an Integer; any other type makes this
							// cast throw.
							total = (Integer) commonMsgEntity.getObj();
							dbHelper.deleteAllMessages();
							list.addAll(0, (List) commonMsgEntity.getList());
							dbHelper.saveMessages((List) commonMsgEntity.getList());
						} else {
							list.addAll((List) commonMsgEntity.getList());
						}
						for (Message message : (List<Message>) commonMsgEntity.getList()) {
							if (message.getRead()==false) {
								unReadList.add(message);
								Log.d("unread", message.getMessageId() + "");
							}
						}
						for (Message message : (List<Message>) commonMsgEntity.getList()) {
							Log.d("unread", message.getMessageId() + "    " + message.getRead());
						}
						mHandler.sendEmptyMessage(UPDATE_MESSAGE_STATE);
					} else {
						// An empty page after the first means everything is loaded, so the counter
						// steps back and the next pull-up asks for that same page again.
						if (page != 1) {
							MessageActivity.this.page--;
							showToast("已加载全部内容");
						} else {
							// An empty first page clears the screen and the cache, so FINISH then
							// shows the no-message text.
							list.clear();
							dbHelper.deleteAllMessages();
							mHandler.sendEmptyMessage(FINISH);
						}
					}
					mHandler.sendEmptyMessage(FINISH);
				} else {
					// When the server refuses the request, paging is reset and the user is sent to
					// log in; onActivityResult reloads page 1 after a result other than cancelled.
					if (MessageActivity.this.page != 1) {
						MessageActivity.this.page = 1;
					}
					mHandler.sendEmptyMessage(FINISH);
					goLogin();
				}
			}

			@Override
			public void onFailed() {
				// 失败的那一页退回，下次上拉重新请求它
				if (page > 1) {
					MessageActivity.this.page = page - 1;
				}
				mHandler.sendEmptyMessage(FINISH);
				showToast("加载失败");
			}

		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled child activity, login included, closes this screen; only
		// REQUEST_CODE_LOGIN with another result reloads page 1.
		if (resultCode == RESULT_CANCELED) {
			finish();
		} else {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				try {
					tryGetMessages(
							PreferencesUtils.getString(mContext, "username"),
							PreferencesUtils.getString(mContext, "token"),
							1);
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	// 发送阅读后的消息request
	private void tryReadMessages(String userName, String token,
			long messageId) throws JSONException, UnsupportedEncodingException {
		// The request body carries the stored credentials plus the message id under "mid".
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("username", userName);
		jsonObject.put("private_token", token);
		jsonObject.put("mid", messageId);
		StringEntity entity = new StringEntity(String.valueOf(jsonObject), "UTF-8");
		Log.d("unread------nwssage", String.valueOf(messageId));
		HttpUtil.post(mContext, URLConst.ReadMessageUrl, entity,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, org.apache.http.Header[] headers,
							JSONObject response) {
						Log.d("read----------state", response.toString());
					}

					@Override
					public void onFailure(int statusCode, org.apache.http.Header[] headers,
							java.lang.Throwable throwable, JSONObject errorResponse) {
						// A failure only shows a toast; the message stays in unReadList and is
						// sent again on the next UPDATE_MESSAGE_STATE until page 1 is reloaded.
						showToast("消息状态更新失败！");
					}
				});
	}
	/**
	 * The login result comes back through onActivityResult with REQUEST_CODE_LOGIN.
	 */
	private void goLogin() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

}
