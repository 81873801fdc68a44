package com.britetec.lshousekeeping.util;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeUtil {

	public static String formatDate(String originTime) {
		String time = originTime.substring(0, 19);
		return time;
	}
	
	public static String formatCurrentDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String timeString = simpleDateFormat.format(date);
		return timeString;
	}

	public static String formatDeadline(long deadline) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(deadline * 1000); // 将秒转化成毫秒
		String time = simpleDateFormat.format(date);
		return time;
	}

	public static boolean isOutOfDate(long deadline) {
		long currentTime = System.currentTimeMillis();
		currentTime = currentTime / 1000;
		if (currentTime > deadline) {
			return true;
		} else {
			return false;
		}
	}
}
