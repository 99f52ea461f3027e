/*
 * Writes string values with an expiry into files in an ACache folder under the app cache
 * directory, one file per key, named after the key's hashCode.
 */
package com.allarix.river.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 有时限的字符串缓存，存放在应用缓存目录
 */
public class ACache {

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	/**
	 * @param saveTime 保存的秒数，文件首行记下到期时间
	 */
	public void put(String key, String value, int saveTime) {
		// Multiplying by 1000L widens to long; with int arithmetic, 3,000,000 seconds would
		// overflow. For example, saveTime 60 puts the deadline 60,000 ms from now.
		long deadline = System.currentTimeMillis() + saveTime * 1000L;
		try (FileOutputStream out = new FileOutputStream(new File(cacheDir, String.valueOf(key.hashCode())))) {
			// The file holds the deadline in milliseconds, a newline, then the UTF-8 value;
			// writing the same key again truncates and replaces the file.
			out.write((deadline + "\n" + value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Write failures are only logged, and the caller is not told.
			e.printStackTrace();
		}
	}
}
