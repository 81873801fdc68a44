package com.britetec.lshousekeeping.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化后存入SharedPreferences（首页广告和服务项的缓存）
 */
public class SaveObj<T> {

	/**
	 * Kept apart from PreferencesUtils' file, so these keys cannot clash with those.
	 */
	private static final String PREFERENCE_NAME = "save_obj";

	/**
	 * 序列化为Base64字符串
	 */
	public String serialize(T obj) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// obj and everything it references must be Serializable, or writeObject throws
		// NotSerializableException.
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(obj);
		objectOutputStream.close();
		// Base64.DEFAULT inserts line breaks. Decoding with DEFAULT accepts them.
		return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 由Base64字符串还原对象
	 */
	@SuppressWarnings("unchecked")
	public T deSerialization(String str) throws IOException, ClassNotFoundException {
		byte[] bytes = Base64.decode(str, Base64.DEFAULT);
		ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
		// Unchecked cast: a wrong T surfaces as ClassCastException where the result is used, not
		// here. Changing a stored class can make older saved data fail to read.
		T obj = (T) objectInputStream.readObject();
		objectInputStream.close();
		return obj;
	}

	public void saveObject(Context context, String key, String strObject) {
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, strObject).commit();
	}

	public String getObject(Context context, String key) {
		// Returns null when nothing was saved under key.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getString(key, null);
	}
}
