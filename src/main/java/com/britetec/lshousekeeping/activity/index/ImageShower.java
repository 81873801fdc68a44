/*
 * Full-screen image viewer: the "position" extra holds the image address that ImageLoader loads
 * into the single ImageView, and tapping the image finishes the activity.
 */
package com.britetec.lshousekeeping.activity.index;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetec.lshousekeeping.R;

/**
 * 查看大图：extra "position" 是图片地址，点击关闭
 */
public class ImageShower extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		ImageView image = (ImageView) findViewById(R.id.image);
		// Relies on ImageLoader.getInstance() having been initialised first, as
		// LSApplication.onCreate does.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("position"), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
