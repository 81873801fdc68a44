package com.britetec.lshousekeeping.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具
 */
public class PreferencesUtils {

	/**
	 * All values share one private file, so keys must be unique across callers. SaveObj uses a
	 * separate file.
	 */
	public static final String PREFERENCE_NAME = "lshousekeeping";

	// 当前城市
	private static final String KEY_CITY_NUM = "city_num";
	private static final String KEY_CITY_NAME = "city_name";
	private static final String KEY_CITY_PHONE = "city_phone";

	// 默认城市：北京
	public static final String DEFAULT_CITY_NUM = "110100";
	public static final String DEFAULT_CITY_NAME = "北京";
	public static final String DEFAULT_CITY_PHONE = "010-65000000";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded. The other put methods behave the same.
		return getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		// Returns null when the key is missing.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		// Reading a key stored under a different type throws ClassCastException. The same applies
		// to getString and getInt.
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return getPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		return getPreferences(context).edit().putLong(key, value).commit();
	}

	public static boolean putFloat(Context context, String key, float value) {
		return getPreferences(context).edit().putFloat(key, value).commit();
	}

	/**
	 * 城市编号，默认北京
	 */
	public static boolean putCityString(Context context, String cityNum) {
		return putString(context, KEY_CITY_NUM, cityNum);
	}

	public static String getCityString(Context context) {
		return getString(context, KEY_CITY_NUM, DEFAULT_CITY_NUM);
	}

	/**
	 * 城市名
	 */
	public static boolean putCityNameString(Context context, String cityName) {
		return putString(context, KEY_CITY_NAME, cityName);
	}

	public static String getCityNameString(Context context) {
		return getString(context, KEY_CITY_NAME, DEFAULT_CITY_NAME);
	}

	/**
	 * 城市服务电话
	 */
	public static boolean putCityPhoneString(Context context, String phone) {
		return putString(context, KEY_CITY_PHONE, phone);
	}

	public static String getCityPhone(Context context) {
		return getString(context, KEY_CITY_PHONE, DEFAULT_CITY_PHONE);
	}
}
