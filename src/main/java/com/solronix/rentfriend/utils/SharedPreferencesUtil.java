/*
 * Wraps one private SharedPreferences file per name. Reads and writes choose int or string storage
 * by whether the value is an Integer, and each save commits before it returns.
 */
package com.solronix.rentfriend.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写SharedPreferences，值为String或Integer，类型由默认值或存入的值决定
 */
public class SharedPreferencesUtil {

	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public Object getSPValue(String key, Object defValue) {
		if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		}
		// Any default that is not an Integer, null included, is read as a String; a default of any
		// other type, such as a Long, throws ClassCastException at this cast.
		return sp.getString(key, (String) defValue);
	}

	public void saveSPValue(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			// Any value that is not an Integer is cast to String, so a Long or a Boolean throws
			// ClassCastException here.
			editor.putString(key, (String) value);
		}
		// commit writes before returning, so a read straight after sees the new value.
		editor.commit();
	}

	public void clearSPValue() {
		sp.edit().clear().commit();
	}
}
