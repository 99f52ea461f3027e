/*
 * Stores a string under a key in the private "cache" SharedPreferences file; commit writes
 * synchronously.
 */
package com.allarix.river.utils;

import android.content.Context;

/**
 * 以 SharedPreferences 缓存接口返回的数据
 */
public class CacheUtils {

	public static void setCache(String key, String value, Context ctx) {
		ctx.getSharedPreferences("cache", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
