/*
 * Builds form-style parameter strings from a TreeMap. Each builder walks the entries in ascending
 * key order and skips entries whose value TextUtils.isEmpty flags, meaning null or "". It writes
 * key=encoded value joined by & and trims the trailing separator; keys are not encoded. For
 * example, {b:"2", a:"1", c:""} yields "a=" + encode("1") + "&b=" + encode("2").
 */
package com.galmera.sdk.gameplus.utils.network;

import android.text.TextUtils;

import com.galmera.sdk.gameplus.utils.EncoderUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class Http {
	
	public static void setTimeout(int connectTimeout, int readTimeout) {
	
	}
	
	public static void setMockPath(String path) {
		
	}
	
	public static void get(Object tag, String url, Map<String, String> params) {
		
	}
	
	public static void get(Object tag, String url, Map<String, String> params, Map<String, String> headers) {
		
	}
	
	public static void post(Object tag, String url, Map<String, String> params) {
		
	}
	
	public static void post(Object tag, String url, Map<String, String> params, Map<String, String> headers) {
		
	}
	
	public static void post(Object tag, String url, String postStr, String signStr) {
		
	}
	
	public static void cancel(Object tag) {
		
	}
	
	
	
	public static String getHttpRequestStr(TreeMap<String, String> mapParamsSort) {
		StringBuilder sbPost = new StringBuilder();
		String dstData;
				
		// TreeMap iteration order gives the same string for maps with the same entries.
		Iterator iter = mapParamsSort.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			// The casts assume String keys and values; any other type throws ClassCastException.
			if (TextUtils.isEmpty((String) entry.getValue()) == false) {
				String strKey = (String) entry.getKey();
				String strValue = (String) entry.getValue();

				sbPost.append(strKey);
				sbPost.append("=");
				sbPost.append(EncoderUtil.encode(strValue));
				sbPost.append("&");
			}
		}
		dstData = sbPost.toString();
		// This guard keeps an empty map, or one with only empty values, from calling substring
		// with -1; the result is then "".
		if (dstData.length() > 0) {
			dstData = dstData.substring(0, dstData.length() - 1); // delete last
		}

		return dstData;
	}
	
	/**
	 * Builds the string the same way as getHttpRequestStr: sorted keys, empty values skipped,
	 * values encoded.
	 */
	public static String getHttpPostStr(String appId, TreeMap<String, String> mapParamsSort) {
		StringBuilder sbPost = new StringBuilder();
		String dstData;
				
		Iterator iter = mapParamsSort.entrySet().iterator();
		while (iter.hasNext()) {
			Entry entry = (Entry) iter.next();
			if (TextUtils.isEmpty((String) entry.getValue()) == false) {
				String strKey = (String) entry.getKey();
				String strValue = (String) entry.getValue();

				sbPost.append(strKey);
				sbPost.append("=");
				sbPost.append(EncoderUtil.encode(strValue));
				sbPost.append("&");
			}
		}
		dstData = sbPost.toString();
		if (dstData.length() > 0) {
			dstData = dstData.substring(0, dstData.length() - 1); // delete last
		}

		return dstData;
	}
	
	/**
	 * Gives the same output as getHttpRequestStr for the same map.
	 */
	public static String getHttpPostStr(TreeMap<String, String> mapParamsSort) {
		StringBuilder sbPost = new StringBuilder();
		String dstData;
				
		Iterator iter = mapParamsSort.entrySet().iterator();
		while (iter.hasNext()) {
			Entry entry = (Entry) iter.next();
			if (TextUtils.isEmpty((String) entry.getValue()) == false) {
				String strKey = (String) entry.getKey();
				String strValue = (String) entry.getValue();

				sbPost.append(strKey);
				sbPost.append("=");
				sbPost.append(EncoderUtil.encode(strValue));
				sbPost.append("&");
			}
		}
		dstData = sbPost.toString();
		if (dstData.length() > 0) {
			dstData = dstData.substring(0, dstData.length() - 1); // delete last
		}

		return dstData;
	}
}
