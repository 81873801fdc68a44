package com.britetec.lshousekeeping.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡文件读写
 */
public class FileUtil {

	private static final String DIR_NAME = "lshousekeeping";

	// 同一毫秒内保存的图片不重名
	private static int count = 0;

	private static File getDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
		// The result of mkdirs is ignored. It returns false when the directory already exists,
		// which is the normal case.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 把文字写入SD卡上的文件
	 */
	public static void writeSDFile(String fileName, String text) throws IOException {
		// Overwrites any existing file with the same name.
		FileOutputStream fos = new FileOutputStream(new File(getDir(), fileName));
		try {
			fos.write(text.getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}

	/**
	 * 把图片存为JPEG文件，返回该文件
	 */
	public static File saveBitmap(Bitmap bitmap) {
		// The counter keeps names distinct within one millisecond: <millis>_0.jpg, <millis>_1.jpg.
		File file = new File(getDir(), System.currentTimeMillis() + "_" + (count++) + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG quality 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The file is returned even if writing failed, so it may be missing or partial.
		return file;
	}
}
