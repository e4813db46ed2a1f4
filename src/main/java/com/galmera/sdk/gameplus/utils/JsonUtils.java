/*
 * Moves between JSON text and Java values: binding to models, lists or maps through the package's
 * ObjectMapper, a case-insensitive single-property lookup, building an array of one-key objects
 * from a list, and copying a JSON object's top-level fields into a map. JSON parse errors are
 * swallowed, yielding null or an empty map instead of an exception.
 */
package com.galmera.sdk.gameplus.utils;

import com.galmera.sdk.gameplus.utils.json.ObjectMapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static <T> T bindData(Object jsonData, Class<T> obj) {
		// Binds the toString() form of jsonData, so a JSONObject or a String can be passed; null
		// throws NullPointerException.
		return ObjectMapper.bindModel(jsonData.toString(), obj);
	}

	public static <T> List<T> bindDataList(Object jsonData, Class<T> obj) {
		return ObjectMapper.bindModelList(jsonData.toString(), obj);
	}

	public static Map bindDataToModel(String data) {
		return ObjectMapper.bindDataToMap(data);
	}

	/***
	 * 忽略大小写获取json对象中指定属性的值
	 * 
	 * @param jsondata
	 * @param property
	 * @return 属性值 未找到时返回null
	 */
	public static String getValue(String jsondata, String property) {
		String result = null;
		// Only text starting with { and ending with } is parsed; arrays, null or other input
		// return null.
		if (jsondata != null && property != null && jsondata.startsWith("{")
				&& jsondata.endsWith("}")) {
			try {
				JSONObject mjson = new JSONObject(jsondata);
				result = null;
				// Returns the first key matching while ignoring case, e.g. property "userid"
				// matches key "UserId".
				Iterator it = mjson.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					if (key.equalsIgnoreCase(property)) {
						// Non-string values come back as text, e.g. the number 5 as "5" or a
						// nested object as its JSON.
						result = mjson.get(key).toString();
						break;
					}
				}
			} catch (JSONException e) {

			}
		}

		return result;
	}

	/**
	 * 将列表转换为类型[{"key":"value"},{"key":"value"}]
	 * 
	 * @param key
	 * @param dataList
	 * @return
	 */
	public static String getJsonFromList(String key, List<String> dataList) {
		StringBuffer sb = new StringBuffer("");
		sb.append("[");
		for (String str : dataList) {
			// Key and value both pass through JSONObject.quote, so quotes are escaped; e.g. key
			// "id" with [a, b] gives [{"id":"a"},{"id":"b"}].
			sb.append("{" + JSONObject.quote(key) + ":" + JSONObject.quote(str) + "},");
		}
		// Removes the trailing comma; an empty list yields "[]".
		if (!dataList.isEmpty()) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		return sb.toString();

	}

	/**
	 * 将json字符串转换成Map
	 * 
	 * @param jsonString
	 * @return
	 */
	public static Map getMapFromJsonString(String jsonString) {
		Map valueMap = new HashMap<String, Object>();
		try {
			// Only top-level fields are copied, nested objects and arrays stay as JSONObject or
			// JSONArray values; invalid JSON yields an empty map.
			JSONObject jsonObject = new JSONObject(jsonString);
			// 遍历json字符串中所有的字段，存入map中
			Iterator<String> keyIter = jsonObject.keys();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				Object value = jsonObject.get(key);
				valueMap.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return valueMap;
	}
}
