/*
 * Turns JSON text into objects and string maps. bindModel parses one JSON object, creates an
 * instance through the class's no-argument constructor, and passes each key with its value as text
 * to ModelReflector.setProperty. bindModelList runs bindModel on each element of a JSON array.
 * bindDataToMap copies a fixed set of reply fields into a map. Parse and instantiation failures
 * come back as null, not as exceptions.
 */
package com.galmera.gameplus.utils.json;

import com.galmera.sdk.gameplus.utils.json.ModelReflector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @content: 一个mapper类，将实体类与JSON对象进行映射
 */
public class ObjectMapper {

	/**
	 * Returns null when content is not a JSON object or clazz cannot be instantiated. Nested
	 * values reach setProperty as their JSON text, so {"a":{"b":1}} sets a to the string {"b":1}.
	 */
	public static <T> T bindModel(String content, Class<T> clazz) {

		T e = null;
		try {
			JSONObject mjson = new JSONObject(content);
			e = clazz.newInstance();
			Iterator<?> it = mjson.keys();
			while (it.hasNext()) {
				String property = it.next().toString();
				String value = mjson.get(property).toString();
				ModelReflector.setProperty(e, property, value);
			}
		} catch (JSONException ex) {
			return null;
		} catch (IllegalAccessException ex) {
			return null;
		} catch (InstantiationException e1) {
			return null;
		}
		return e;
	}

    public static <T> List<T> bindModelList(String content, Class<T> clazz) {
        JSONArray mjson = null;
        List<T> list = null;
        try {
            mjson = new JSONArray(content);
            list = new ArrayList<T>();
            for (int i = 0; i < mjson.length(); i++){
                // Elements that fail to bind are skipped, so the list can be shorter than the
                // array. For [{"a":1},5], the element 5 is not a JSON object, bindModel returns
                // null, and the list holds one item.
                T e = ObjectMapper.bindModel(mjson.get(i).toString(), clazz);
                if (e != null) {
                    list.add(e);
                }
            }
        } catch (JSONException e) {
            list = null;
        }
        return list;
    }
	
	/**
	 * All four keys are always present in the result. Later checks win: return_code overrides
	 * code, and return_message overrides message, which overrides msg. For example,
	 * {"msg":"a","return_message":"b"} gives message "b". When no code is present, code defaults
	 * to "0".
	 */
	public static Map bindDataToMap(String content) {
		JSONObject mjson = null;
		Map map = null;
		try {
			mjson = new JSONObject(content);
			map = new HashMap();
			String code = "0";
			String message = "";
			String data = "";
			if (mjson.has("code")) {
				code = mjson.getString("code");
			}
			if (mjson.has("return_code")) {
				code = mjson.getString("return_code");
			}
			if (mjson.has("msg")) {
				message = mjson.getString("msg");
			}
			if (mjson.has("message")) {
				message = mjson.getString("message");
			}
			if (mjson.has("return_message")) {
				message = mjson.getString("return_message");
			}
			if (mjson.has("data")) {
				data = mjson.getString("data");
			}
			String nextAction = "";
			if (mjson.has("nextAction")) {
				nextAction = mjson.getString("nextAction");
			}
			map.put("code", code);
			map.put("message", message);
			map.put("data", data);
			map.put("nextAction", nextAction);
		} catch (JSONException e) {
			return null;
		}
		return map;
	}
}
