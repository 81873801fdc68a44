package com.britetec.lshousekeeping.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约时选中的图片
 */
public class Bimp {
	/**
	 * Static state that lives for the whole process and is seen by every screen. Nothing here
	 * clears tempSelectBitmap.
	 */
	public static int max = 0;
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
