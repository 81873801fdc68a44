/*
 * Shows five guide images in a ViewPager and closes once the user swipes forward again while on
 * the last page. A scroll-state listener records whether a drag went on to settle onto a page.
 * Only a drag that reaches idle without settling, while the last page is showing, ends the
 * activity. The flag read from the launching intent decides whether MainActivity is started before
 * finishing.
 */
package com.britetec.lshousekeeping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.adapter.GuideViewPagerAdapter;

import java.util.List;

public class GuidePagerActivity extends Activity {

    private ViewPager vp;
    private GuideViewPagerAdapter vpAdapter;
    private List<View> views;

    //传递标志：为0时看完引导直接结束，不为0时看完引导进入主界面
    private boolean flag;

    //引导图片资源
    private static final int[] pics = {R.drawable.guide_1, R.drawable.guide_2,
            R.drawable.guide_3, R.drawable.guide_4, R.drawable.guide_5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_pager);

        // Any nonzero "flag" extra means the main screen opens after the guide; a missing extra
        // defaults to 0, so the activity only closes.
        flag = getIntent().getIntExtra("flag", 0) == 0 ? false : true;

        initView();

        initData();
    }

    //初始化界面控件
    public void initView() {
        vp = (ViewPager) findViewById(R.id.viewpager);
        vpAdapter = new GuideViewPagerAdapter(this, pics);
        vp.setAdapter(vpAdapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // while swiping.
        vp.setOffscreenPageLimit(3);
    }

    //初始化数据
    public void initData() {
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private boolean misScrolled;

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 当视图在最后一个是否继续滑动 
                        if (vp.getCurrentItem() == vp.getAdapter().getCount() - 1 && !misScrolled) {
                            if (flag) {
                                Intent it = new Intent(GuidePagerActivity.this, MainActivity.class);
                                startActivity(it);
                                finish();
                            } else {
                                finish();
                            }
                        }
                        // Set after every idle so a later idle event without a fresh drag cannot
                        // finish the activity.
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                }
            }
        });
    }
}
