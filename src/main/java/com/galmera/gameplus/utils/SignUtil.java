/*
 * Builds MD5-based signatures. sign joins values and then a key, toSortedQueryString makes a
 * key-sorted "k=v&k=v" string, and paySign wraps that string in signKey. Each signer lowercases
 * its input and uppercases MD5Util's result.
 */
package com.galmera.gameplus.utils;

import com.galmera.sdk.gameplus.utils.security.MD5Util;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

	/**
	 * 根据参数进行签名
	 * 
	 * @param key
	 * @param strings
	 * @return
	 */
	public static String sign(String key, String... strings) {
		StringBuffer oriSB = new StringBuffer();
		for (String str : strings) {
			oriSB.append(str);
		}

		// 计算参数与key拼接后的MD5
		String destStr = MD5Util.md5((oriSB.toString() + key).toLowerCase()).toUpperCase();
		return destStr;
	}

	public static String toSortedQueryString(Map<String, String> params) {
		StringBuffer sb = new StringBuffer();
		// TreeMap orders keys by case-sensitive String order, so "B" sorts before "a", and null
		// values become "". For example, {b:"2", a:null} gives "a=&b=2".
		TreeMap<String, String> data = new TreeMap<String, String>(params);
		for (String key : data.keySet()) {
			if(sb.length() > 1) {
				sb.append("&");
			}
			sb.append(key);
			sb.append("=");
			String value = data.get(key);
			if(value == null) {
				value = "";
			}
			sb.append(value);
		}
		return sb.toString();
	}
	/**
	 * 根据参数进行签名
	 * 
	 * @param params
	 * @return
	 */
	public static String sign(Map<String, String> params) {

		String queryString = toSortedQueryString(params);
		// The query string fills the key slot with no values, so this hashes the lowercased query
		// string alone.
		return sign(queryString);
	}


	/**
	 * 支付签名：signKey + 排序后的参数 + signKey 取MD5
	 */
	public static String paySign(Map<String, String> params, String signKey) {
		String queryString = toSortedQueryString(params);
		// For example, signKey "S" and query "a=1" hash "sa=1s".
		String unsigned = (signKey + queryString + signKey).toLowerCase();
		return MD5Util.md5(unsigned).toUpperCase();
	}
}
