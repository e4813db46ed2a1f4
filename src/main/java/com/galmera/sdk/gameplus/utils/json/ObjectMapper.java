/*
 * Turns JSON text into objects or into a map of response fields. bindModel creates an instance
 * through the no-argument constructor and passes each top-level key, with its value as a string,
 * to ModelReflector.setProperty. bindModelList applies bindModel to each array element.
 * bindDataToMap pulls a fixed set of fields into a map. JSON and reflection errors caught here
 * give null instead of an exception.
 */
package com.galmera.sdk.gameplus.utils.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectMapper {

	public static <T> T bindModel(String content, Class<T> clz) {
		try {
			JSONObject mjson = new JSONObject(content);
			try {
				// The class needs an accessible no-argument constructor; otherwise the caught
				// exception leads to the null return.
				T obj = clz.newInstance();
				Iterator keys = mjson.keys();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					// Nested objects and arrays are passed on as their JSON text, not as
					// structures.
					String value = mjson.get(key).toString();
					ModelReflector.setProperty(obj, key, value);
				}
				return obj;
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {
			}
		} catch (JSONException e) {
		}
		return null;
	}

	public static <T> List<T> bindModelList(String content, Class<T> clz) {
		try {
			JSONArray mjson = new JSONArray(content);
			List<T> result = new ArrayList<T>();
			for (int i=0; i<mjson.length(); i++) {
				// An element that is not a JSON object makes bindModel return null and is dropped,
				// so the list can be shorter than the array.
				T model = bindModel(mjson.get(i).toString(), clz);
				if (model!=null) {
					result.add(model);
				}
			}
			return result;
		} catch (JSONException e) {
		}
		return null;
	}
	
	public static Map bindDataToMap(String content) {
		try {
			JSONObject mjson = new JSONObject(content);
			Map result = new HashMap();
			
			String code = "0";
			String message = "";
			String data = "";
			
			// Later checks overwrite earlier ones: return_code wins over code, and return_message
			// wins over message, which wins over msg. For example, {"code":"1","return_code":"7"}
			// gives code "7"; with neither key, code stays "0".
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

			result.put("code", code);
			result.put("message", message);
			result.put("data", data);
			result.put("nextAction", nextAction);
			
			return result;
		} catch (JSONException e) {
		}
		return null;
	}

}
