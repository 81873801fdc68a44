/*
 * Process-wide static state: a shared Activity list and the image count for the current upload,
 * four by default.
 */
package com.britetec.lshousekeeping.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AlbumManage {
	public static List<Activity> activityList = new ArrayList<Activity>();
	//本次上传图片情况，默认四张
	public static int num = 4;

}
