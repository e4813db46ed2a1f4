/*
 * Builds uppercase MD5 signatures for requests. Parameters are either concatenated in the given
 * order or turned into a key-sorted query string, then joined with a key, lowercased as a whole,
 * hashed with MD5Util and uppercased.
 */
package com.galmera.sdk.gameplus.utils;

import com.galmera.sdk.gameplus.utils.security.MD5Util;

import java.util.Map;
import java.util.TreeMap;

/***
 * 签名工具 
 */

public class SignUtil {

    /**
     * 签名
     *
     * @param signKey 签名密钥
     * @param params  所有需要签名的参数
     * @return
     */
    public static String sign(String signKey, String... params) {
        StringBuffer oriSB = new StringBuffer();
        for (String param : params) {
            oriSB.append(param);
        }

        // Lowercasing the joined text and key means letter case never changes the signature; e.g.
        // params "A", "b" with key "K" hash "abk".
        String destStr = MD5Util.md5((oriSB.toString() + signKey).toLowerCase())
                .toUpperCase();

        return destStr;
    }

    /***
     * 将字符串内的参数排序 并转换成字符串
     *
     * @param data
     * @return
     */
    public static String toSortedQueryString(Map<String, String> data) {
        StringBuffer sb = new StringBuffer();
        // TreeMap orders keys in case-sensitive natural String order, uppercase before lowercase,
        // e.g. {b=2, a=1} gives "a=1&b=2"; a null key throws.
        TreeMap<String, String> dataMap = new TreeMap<String, String>(data);
        for (String key : dataMap.keySet()) {
            // Puts "&" before each pair after the first, since a written pair like "a=1" already
            // exceeds one character.
            if (sb.length() > 1) {
                sb.append("&");
            }

            sb.append(key);
            sb.append("=");
            String value = dataMap.get(key);
            // Null values are written as empty, e.g. {a=null} gives "a=".
            if (value == null) {
                value = "";
            }
            sb.append(value);
        }

        return sb.toString();
    }


    /***
     * 计算签名 以排序后的参数字符串作为签名内容
     *
     * @param params
     * @return
     */
    public static String sign(Map<String, String> params) {
        String queryString = toSortedQueryString(params);
        // Resolves to the varargs sign with the query string as signKey and no params, so the hash
        // covers just the lowercased query string.
        return sign(queryString);
    }


    /***
     * 签名
     *
     * @param params 所有支付信息数据 Map结构
     * @param payKey 支付密钥  sign参数使用此值
     * @return sign签名
     */
    public static String paySign(Map<String, String> params, String payKey) {
        String queryString = toSortedQueryString(params);
        // The pay key wraps the query string on both sides, e.g. key "K" with {a=1} hashes
        // "ka=1k".
        String unsigned = (payKey + queryString + payKey).toLowerCase();
        return MD5Util.md5(unsigned).toUpperCase();
    }
}
