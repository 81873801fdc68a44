/*
 * Formats times as "yyyy-MM-dd HH:mm:ss" text and checks deadlines. Deadlines are Unix seconds:
 * they are multiplied to milliseconds for formatting and compared with the current time cut down
 * to seconds.
 */
package com.britetec.lshousekeeping.util;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeUtil {

	public static String formatDate(String originTime) {
		// Keeps the first 19 characters, the length of "yyyy-MM-dd HH:mm:ss"; input shorter than
		// 19 throws StringIndexOutOfBoundsException.
		return originTime.substring(0, 19);
	}
	
	public static String formatCurrentDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return simpleDateFormat.format(date);
	}

	public static String formatDeadline(long deadline) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(deadline * 1000); // 将秒转化成毫秒
		return simpleDateFormat.format(date);
	}

	public static boolean isOutOfDate(long deadline) {
		long currentTime = System.currentTimeMillis();
		// Integer division drops the milliseconds, so a deadline equal to the current second is
		// not yet out of date.
		currentTime = currentTime / 1000;
		if (currentTime > deadline) {
			return true;
		} else {
			return false;
		}
	}
}
