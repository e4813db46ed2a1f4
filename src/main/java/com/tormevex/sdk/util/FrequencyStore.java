/*
 * The count is loaded once into memory, while getDay reads storage on every call.
 */
package com.tormevex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormevex.sdk.common.DeviceInfo2;

/**
 * 插屏广告当天的请求次数，和它计数的那一天。save() 把次数和今天一起保存。
 */
public class FrequencyStore {

	private static FrequencyStore instance;
	private final SharedPreferences prefs;
	private int count;

	private FrequencyStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("tormevex_frequency", Context.MODE_PRIVATE);
		count = prefs.getInt("count", 0);
	}

	/**
	 * Synchronized so only one instance is built; the first caller's context fixes the
	 * preferences.
	 */
	public static synchronized FrequencyStore getInstance(Context context) {
		if (instance == null) {
			instance = new FrequencyStore(context);
		}
		return instance;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Changes memory only; nothing is stored until save().
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public int getDay() {
		return prefs.getInt("day", 0);
	}

	/**
	 * commit() writes synchronously and stores today's day beside the count.
	 */
	public void save() {
		prefs.edit().putInt("count", count).putInt("day", DeviceInfo2.getDay()).commit();
	}
}
