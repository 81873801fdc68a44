/*
 * Hosts two order-list fragments in a swipeable pager with a tab indicator, and passes a refresh
 * broadcast on to both of them. onCreate builds the fragment list, registers the receiver, creates
 * the adapter, then looks up the views and binds the pager and indicator. The title is set last
 * because setTitle writes to titleTextView, which initViews assigns. When a broadcast arrives
 * whose action equals REFRESH_STATE, each fragment's handler gets a REFRESHING message. The
 * receiver stays registered from onCreate until onDestroy.
 */
package com.britetec.lshousekeeping.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.adapter.OrdersPagerAdapter;
import com.britetec.lshousekeeping.base.BaseFragment;
import com.britetec.lshousekeeping.fragment.OrdersIncludeGoodsFragment;
import com.britetec.lshousekeeping.fragment.OrdersWithoutGoodsFragment;
import com.britetec.lshousekeeping.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class AllOrdersActivity extends FragmentActivity {
    private BaseFragment ordersIncludeGoodsFragment;
    private BaseFragment ordersWithoutGoodsFragment;
    /**
     * Index 0 holds the fragment with goods and index 1 the one without. The receiver casts by
     * these positions, so the add order in onCreate must stay as it is.
     */
    private List<BaseFragment> fragmentList; // Fragment集合

    private ViewPager viewPager;
    private OrdersPagerAdapter ordersPagerAdapter;

    private ViewPagerIndicator viewPagerIndicator;

    protected Context mContext;
    protected FragmentManager manager;
    private IntentFilter filter;
    public static final String REFRESH_STATE = "lshousekeeping.fresh_state";
    public static final int REFRESHING = 1;

    //初始化titleview相关的内容
    protected View titleView;
    protected ImageView leftBtn;
    protected TextView rightBtn;
    protected TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        mContext = getApplicationContext();
        manager = getSupportFragmentManager();
        fragmentList = new ArrayList<>();

        // The filter action is the same text as REFRESH_STATE, so the action check in onReceive
        // passes for every intent this filter matches.
        filter = new IntentFilter("lshousekeeping.fresh_state");
        registerReceiver(receiver, filter);

        ordersIncludeGoodsFragment = new OrdersIncludeGoodsFragment();
        ordersWithoutGoodsFragment = new OrdersWithoutGoodsFragment();

        fragmentList.add(ordersIncludeGoodsFragment);
        fragmentList.add(ordersWithoutGoodsFragment);
        // The adapter is built before initViews so that it exists when the pager is bound to it.
        ordersPagerAdapter = new OrdersPagerAdapter(manager, fragmentList);

        initViews();

        // Must run after initViews, because the overridden setTitle writes into titleTextView,
        // which is null until then.
        setTitle(R.string.my_orders_item);
    }

    private void initViews() {
        titleView =  findViewById(R.id.title_view);
        rightBtn = (TextView)titleView.findViewById(R.id.title_rightbtn);
        leftBtn = (ImageView)titleView.findViewById(R.id.title_leftbtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView = (TextView) titleView.findViewById(R.id.title_normal);
        viewPager = (ViewPager) findViewById(R.id.my_orders_viewpager);
        viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
        viewPager.setAdapter(ordersPagerAdapter);
        // Position 0 is the index of the goods fragment in fragmentList.
        viewPagerIndicator.setViewPager(viewPager, 0);
    }

    /**
     * Both overloads put the text in the custom title bar view rather than the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }
    @Override
    public void setTitle(int titleId) {
        titleTextView.setText(titleId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(REFRESH_STATE)) {
                ((OrdersIncludeGoodsFragment)fragmentList.get(0)).mHandler.sendEmptyMessage(REFRESHING);
                ((OrdersWithoutGoodsFragment)fragmentList.get(1)).mHandler.sendEmptyMessage(REFRESHING);
            }
        }
    };
}
