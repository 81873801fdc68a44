/*
 * Lists orders page by page with pull-to-refresh, loading them through LSOrderHelper.tryGetOrders
 * with 2 as its fifth argument and the username and token read from PreferencesUtils. A page-1
 * request, from pull-down or a REFRESHING message, rebuilds list and total; pull-up bumps page and
 * appends the reply. The callbacks adjust list, page and total and then post FINISHED, which
 * redraws the adapter, closes the progress dialog, chooses between list and empty text and sets
 * the pull mode. A not-ok reply resets page to 1 and, except on the first such reply after
 * initViews, opens LoginActivity.
 */
package com.britetec.lshousekeeping.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.activity.me.LoginActivity;
import com.britetec.lshousekeeping.adapter.OrdersWithoutGoodsAdapter;
import com.britetec.lshousekeeping.base.BaseFragment;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.LSOrderEntity;
import com.britetec.lshousekeeping.net.LSOrderHelper;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 未包括货品的订单
 */
public class OrdersWithoutGoodsFragment extends BaseFragment {

	private TextView noneTextView;
	private PullToRefreshListView pullToRefreshListView;
	private OrdersWithoutGoodsAdapter adapter; 
	private ProgressHUD progressHUD;
	
	//数据列表
	private List<LSOrderEntity> list;
	//页码
	private int page = 1;
	//数据总条数
	private int total ;
	/**
	 * Set in initViews and cleared by the first not-ok reply; while true, such a reply only shows
	 * a toast instead of opening LoginActivity. A successful load does not clear it.
	 */
	private boolean isFirstRefresh;
	//刷新状态常量
	public static final int NORMAL = 0;//列表无变化，不需要刷新
	public static final int REFRESHING = 1;//列表数据需要刷新
	public static final int FINISHED = 2;//列表数据已经刷新完成
	public static final String REFRESH_STATE = "lshousekeeping.fresh_state";
	public static final int REQUEST_CODE_RATING = 10;
	public static final int REQUEST_CODE_LOGIN = 11;
	
	/**
	 * REFRESHING asks for page 1 regardless of the page field; FINISHED needs the views and
	 * progressHUD from initViews, so it relies on that having run first.
	 */
	@SuppressLint("HandlerLeak")
	public
    Handler mHandler = new Handler(){
    	
    	public void handleMessage(Message msg){
    		switch (msg.what) {
    		case REFRESHING:
    			tryGetOrdersWithoutGoods(PreferencesUtils.getString(mContext, "username"), PreferencesUtils.getString(mContext, "token"), 1);
    	        break;
    		case FINISHED:
    			adapter.notifyDataSetChanged();
    			pullToRefreshListView.onRefreshComplete();
    			progressHUD.dismiss();
    			showPage();
    			// A full list leaves only pull-down: e.g. 40 rows of a total of 40 gives
    			// PULL_FROM_START, 30 of 40 keeps BOTH. total starts at 0, so an empty list before
    			// any non-empty page 1 also counts as full.
    			if (list.size()==total) {
    				pullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}else{
					pullToRefreshListView.setMode(Mode.BOTH);
				}
    			break;
    		
    		}
    	};
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Made in onCreate so it exists when initViews gives it to the adapter.
		list = new ArrayList<LSOrderEntity>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_orders_without_goods, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initViews(view);
	}
	
	private void initViews(View parentView) {
		noneTextView = (TextView) parentView.findViewById(R.id.order_without_goods_none_text);
		pullToRefreshListView = (PullToRefreshListView) parentView.findViewById(R.id.orders_without_goods_listview);
		adapter = new OrdersWithoutGoodsAdapter(getActivity(), list, this);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				tryGetOrdersWithoutGoods(PreferencesUtils.getString(mContext, "username"), PreferencesUtils.getString(mContext, "token"), 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is bumped before the request; a failure or an empty reply steps it back so
				// a later pull-up retries the same page.
				page ++;
				tryGetOrdersWithoutGoods(PreferencesUtils.getString(mContext, "username"), PreferencesUtils.getString(mContext, "token"), page);
			}
		});
		
		//载入数据
		progressHUD = ProgressHUD.show(getActivity(), "加载中...", true);
		// Set before the REFRESHING message so the reply that message triggers sees it as the
		// first load.
		isFirstRefresh = true;
		mHandler.sendEmptyMessage(REFRESHING);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that are not canceled trigger work.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_RATING:
				// Falls through without break: a rating result both reloads page 1 and sends the
				// REFRESH_STATE broadcast, as a login result does.
				mHandler.sendEmptyMessage(OrdersWithoutGoodsFragment.REFRESHING);
			case REQUEST_CODE_LOGIN:
				Intent intent = new Intent(REFRESH_STATE);
				getActivity().sendBroadcast(intent);
				break;
			default:
				break;
			}
		}
	}
	
	
	public void startActivityForRating(Intent intent){
		// Public so code outside the fragment can start a rating screen whose result comes back
		// here as REQUEST_CODE_RATING.
		startActivityForResult(intent, REQUEST_CODE_RATING);
	}

	private void showPage(){
		if (!list.isEmpty()) {
			showOrdersPage();
		}else{
			noneOrdersPage();
		}
	}

	private void showOrdersPage() {
		if (noneTextView.getVisibility() == View.VISIBLE) {
			noneTextView.setVisibility(View.GONE);
		}
		pullToRefreshListView.setVisibility(View.VISIBLE);
	}
	
	private void noneOrdersPage(){
		if (pullToRefreshListView.getVisibility() == View.VISIBLE) {
			pullToRefreshListView.setVisibility(View.GONE);
		}
		noneTextView.setVisibility(View.VISIBLE);
	}
	
	private void tryGetOrdersWithoutGoods(final String userName, final String token, final int page){
		// Inside the callbacks, page means this parameter, which shadows the field; the field is
		// written as OrdersWithoutGoodsFragment.this.page.
		LSOrderHelper.tryGetOrders(mContext, userName, token, page, 2, new LSOrderHelper.OnOrdersGetListener() {
			
			@Override
			public void onFailed() {
				// This restores the page that was advanced by pull-up. A failed page 1 (pull-down)
				// leaves it alone, for the list still holds every page loaded.
				if (page > 1) {
					OrdersWithoutGoodsFragment.this.page --;
				}
				mHandler.sendEmptyMessage(FINISHED);
				showToast("加载失败");
			}
			
			@Override
			public void OnSuccess(CommonMsgEntity msg) {
				if (msg.isOk()) {
					if (msg.getList() == null) {
						Log.d("orders", "msg is empty");
					}else{
						Log.d("orders", msg.getList().toString());
					}
					if (msg.getList()!=null && ((List<LSOrderEntity>) msg.getList()).size()>0) {
						if (page == 1) {
							// Pull-down asks for page 1 without resetting the field, so it is set
							// here; otherwise, with the field at 3, the next pull-up would request
							// 4 instead of 2.
							OrdersWithoutGoodsFragment.this.page = 1;
							OrdersWithoutGoodsFragment.this.list.clear();
							// total is read only here, from the page-1 reply's getObj() as an
							// Integer, and drives the pull mode chosen in FINISHED.
							OrdersWithoutGoodsFragment.this.total =(Integer) msg.getObj();
							list.addAll(0, (List<LSOrderEntity>) msg.getList());
						}else{
							list.addAll((List<LSOrderEntity>) msg.getList());
						}
					}else{
						if (page != 1) {
							// No rows past page 1 means the end was reached: the counter goes back
							// by one and the list stays as it is.
							OrdersWithoutGoodsFragment.this.page --;
							showToast("已加载全部内容");
						}else{
							// An empty first page empties the list so the empty-state text is
							// shown.
							list.clear();
							mHandler.sendEmptyMessage(FINISHED);
						}
					}
					
					Log.d("next_page",OrdersWithoutGoodsFragment.this.page+"");
					mHandler.sendEmptyMessage(FINISHED);
				}else{
					if (OrdersWithoutGoodsFragment.this.page != 1) {
						// Only the counter is reset; the rows already shown stay until the next
						// page-1 reply.
						OrdersWithoutGoodsFragment.this.page =1;
					}
					mHandler.sendEmptyMessage(FINISHED);
					if (isFirstRefresh) {
						showToast("当前账户状态异常，请重新登录！");
						isFirstRefresh = false;
					}else{
						goLogin();
					}
				}
			}
		});
	}
	
	private void goLogin() {
		// A non-canceled result from login arrives as REQUEST_CODE_LOGIN and sends the
		// REFRESH_STATE broadcast.
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

}
