/*
 * Shows a fixed "about us" screen by setting a title from a string resource and inflating its
 * layout.
 */
package com.britetec.lshousekeeping.activity.me;

import android.os.Bundle;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_us_title);
        setContentView(R.layout.activity_about_us);
    }
}
