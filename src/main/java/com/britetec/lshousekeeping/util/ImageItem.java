package com.britetec.lshousekeeping.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 选中的一张图片
 */
public class ImageItem {

	public String imagePath; // 图片路径
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 没有设置图片时从路径读取
	 */
	public Bitmap getBitmap() {
		// Decoded lazily on the first call and cached. If decoding fails, decodeFile returns null
		// and the next call tries again.
		if (bitmap == null && imagePath != null) {
			bitmap = BitmapFactory.decodeFile(imagePath);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		// A bitmap set here takes precedence, and a later setImagePath does not clear it.
		this.bitmap = bitmap;
	}
}
