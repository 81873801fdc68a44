/*
 * Shows a paged, pull-to-refresh list of orders fetched by LSOrderHelper.tryGetOrders with 1 as
 * its fifth argument and the username and token saved in PreferencesUtils. Pull-down and the
 * REFRESHING message ask for page 1, which replaces the list and sets total; pull-up advances page
 * and appends the reply. The network callbacks update list, page and total as needed, then post
 * FINISHED so mHandler refreshes the adapter, hides the progress dialog, swaps between list and
 * empty text and picks the pull mode. A reply that is not ok resets page to 1 and opens
 * LoginActivity.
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
import com.britetec.lshousekeeping.adapter.OrdersIncludeGoodsAdapter;
import com.britetec.lshousekeeping.base.BaseFragment;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.LSOrderEntity;
import com.britetec.lshousekeeping.net.LSOrderHelper;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 包括货品的订单
 */
public class OrdersIncludeGoodsFragment extends BaseFragment {

	private TextView noneTextView;
	private PullToRefreshListView pullToRefreshListView;
	private OrdersIncludeGoodsAdapter adapter; 
	private ProgressHUD progressHUD;
	
	//数据列表
	private List<LSOrderEntity> list;
	//页码
	private int page = 1;
	//数据总条数
	private int total ;
	//刷新状态常量
	public static final int NORMAL = 0;//列表无变化，不需要刷新
	public static final int REFRESHING = 1;//列表数据需要刷新
	public static final int FINISHED = 2;//列表数据已经刷新完成
	public static final String REFRESH_STATE = "lshousekeeping.fresh_state";
	public static final int REQUEST_CODE_RATING  = 10;
	public static final int REQUEST_CODE_LOGIN = 11;
	
	/**
	 * REFRESHING always reloads page 1, whatever the page field holds, and FINISHED applies what
	 * the callbacks left in list and total. FINISHED dereferences adapter, pullToRefreshListView
	 * and progressHUD, so it must not be handled before initViews has run.
	 */
	@SuppressLint("HandlerLeak")
	public
    Handler mHandler = new Handler(){
    	
    	public void handleMessage(Message msg){
    		switch (msg.what) {
    		case REFRESHING:
    			tryGetOrdersIncludeGoods(PreferencesUtils.getString(mContext, "username"), PreferencesUtils.getString(mContext, "token"), 1);
    	        break;
    		case FINISHED:
    			adapter.notifyDataSetChanged();
    			pullToRefreshListView.onRefreshComplete();
    			progressHUD.dismiss();
    			showPage();
    			// Once every order is held, only pull-down stays enabled: e.g. 25 rows of a total
    			// of 25 gives PULL_FROM_START, while 20 of 25 keeps BOTH. Before any non-empty
    			// page 1, total is still 0, so an empty list after a failed first load also turns
    			// pull-up off.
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

		// Created here, before onViewCreated, so initViews can hand this same list to the adapter
		// that FINISHED later notifies.
		list = new ArrayList<LSOrderEntity>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_orders_include_goods, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initViews(view);
	}
	
	private void initViews(View parentView) {
		noneTextView = (TextView) parentView.findViewById(R.id.order_include_goods_none_text);
		
		pullToRefreshListView = (PullToRefreshListView) parentView.findViewById(R.id.orders_include_goods_listview);
		adapter = new OrdersIncludeGoodsAdapter(getActivity(), list, this);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				tryGetOrdersIncludeGoods(PreferencesUtils.getString(mContext, "username"), PreferencesUtils.getString(mContext, "token"), 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The field is advanced before the request; onFailed and an empty reply step it
				// back by one, so the next pull-up asks for the same page again.
				page ++;
				tryGetOrdersIncludeGoods(PreferencesUtils.getString(mContext, "username"), PreferencesUtils.getString(mContext, "token"), page);
			}
		});
		
		//载入数据
		progressHUD = ProgressHUD.show(getActivity(), "加载中...", true);
		// The progress dialog shown just above is dismissed by the FINISHED message that every
		// path of the resulting request posts.
		mHandler.sendEmptyMessage(REFRESHING);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than a cancel is acted on.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_RATING:
				// There is no break, so control falls through: a rating result both reloads page 1
				// and sends the REFRESH_STATE broadcast, as a login result does.
				mHandler.sendEmptyMessage(OrdersIncludeGoodsFragment.REFRESHING);
			case REQUEST_CODE_LOGIN:
				Intent intent = new Intent(REFRESH_STATE);
				getActivity().sendBroadcast(intent);
				break;
			default:
				break;
			}
		}
	}

	private void showPage(){
		if (!list.isEmpty()) {
			showOrdersPage();
		}else{
			noneOrdersPage();
		}
	}
	

	public void startActivityForRating(Intent intent) {
		// Routes the result through REQUEST_CODE_RATING, so a non-canceled return reloads page 1
		// in onActivityResult.
		startActivityForResult(intent, REQUEST_CODE_RATING);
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
	
	private void tryGetOrdersIncludeGoods(final String userName, final String token, final int page){
		// Inside the callbacks, page means this parameter, which shadows the field; the field is
		// written as OrdersIncludeGoodsFragment.this.page.
		LSOrderHelper.tryGetOrders(mContext, userName, token, page, 1, new LSOrderHelper.OnOrdersGetListener() {
			
			@Override
			public void onFailed() {
				// This undoes the increment from pull-up so the same page is asked for again next
				// time. A failed page 1 (pull-down) leaves the page alone, for the list still holds
				// every page loaded.
				if (page > 1) {
					OrdersIncludeGoodsFragment.this.page --;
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
							// Pull-down passes 1 without touching the field, which may still be,
							// say, 3; resetting it here makes the next pull-up ask for page 2 and
							// not 4.
							OrdersIncludeGoodsFragment.this.page = 1;
							OrdersIncludeGoodsFragment.this.list.clear();
							// total is read only from a non-empty page-1 reply, via getObj() cast
							// to Integer; later pages keep that value.
							OrdersIncludeGoodsFragment.this.total =(Integer) msg.getObj();
							list.addAll(0, (List<LSOrderEntity>) msg.getList());
						}else{
							list.addAll((List<LSOrderEntity>) msg.getList());
						}
					}else{
						if (page != 1) {
							// An empty later page means the end was reached: e.g. pull-up moved
							// page from 3 to 4, this puts it back to 3, and the list keeps its
							// rows.
							OrdersIncludeGoodsFragment.this.page --;
							showToast("已加载全部内容");
						}else{
							// An empty page 1 clears the list so FINISHED shows the empty text.
							list.clear();
							mHandler.sendEmptyMessage(FINISHED);
						}
					}
					
					Log.d("next_page",OrdersIncludeGoodsFragment.this.page+"");
					mHandler.sendEmptyMessage(FINISHED);
				}else{
					if (OrdersIncludeGoodsFragment.this.page != 1) {
						// Only the page counter goes back to 1; the rows already shown stay until
						// the next page-1 reply.
						OrdersIncludeGoodsFragment.this.page =1;
					}
					mHandler.sendEmptyMessage(FINISHED);
					goLogin();
				}
			}
		});
	}
	
	private void goLogin() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

}
