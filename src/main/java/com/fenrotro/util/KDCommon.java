/*
 * Shared helpers for reading loose string values, sorting JSON objects by an integer key, and
 * rounding; all are reached through the single instance except the static RoundEx.
 */
package com.fenrotro.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class KDCommon {
	private static final KDCommon instance = new KDCommon();

	public static KDCommon getInstance() {
		return instance;
	}

	// null、"null" 视为空串
	public String getStr(String value) {
		return getStr(value, "");
	}

	// null、"null"、"" 时取默认值
	public String getStr(String value, String def) {
		// Example: getStr(null, "-") and getStr("null", "-") both give "-", while a blank " " is
		// returned unchanged.
		if (value == null || "null".equals(value) || "".equals(value)) {
			return def;
		}
		return value;
	}

	public Double getDouble(String value) {
		try {
			// Null or unparsable text, e.g. "abc", gives 0.0, the same as a real zero.
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * 按整数键排序：原数组就地重排，并返回排序后的列表
	 */
	public List<JSONObject> arraySortInt(JSONArray array, final String key, final boolean asc) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				// optInt yields 0 for a missing or non-numeric key, so such objects sort as 0; asc
				// false negates the result to give descending order.
				int c = Integer.compare(a.optInt(key), b.optInt(key));
				return asc ? c : -c;
			}
		});
		for (int i = 0; i < list.size(); i++) {
			// Writes the sorted objects back over indexes 0 to n-1, so the caller's array ends up
			// sorted as well.
			array.put(i, list.get(i));
		}
		return list;
	}

	// 四舍五入到 scale 位小数
	public static Double RoundEx(Double value, int scale) {
		// Example: RoundEx(2.345, 2) gives 2.35, because valueOf reads the double through its
		// short text 2.345 before rounding half up; a null value throws on unboxing.
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
