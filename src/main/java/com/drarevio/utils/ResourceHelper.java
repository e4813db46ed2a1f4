/*
 * Splits a "R.type.name" string and looks the name up among this package's resources, returning 0
 * for anything else.
 */
package com.drarevio.utils;

import android.content.Context;

/**
 * 按 "R.类型.名字" 的写法查找资源 id，如 "R.layout.youyun_activity_touch_matrix"；找不到时为 0。
 */
public class ResourceHelper {

	public static int getId(Context context, String ref) {
		String[] parts = ref.split("\\.");
		// Exactly three parts starting with "R" are required, so "R.layout" or "R.a.b.c" give 0.
		if (parts.length != 3 || !"R".equals(parts[0])) {
			return 0;
		}
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
