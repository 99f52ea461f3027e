/*
 * Application subclass that stores the application context in a static field at startup, for code
 * that has no Context of its own.
 */
package com.allarix.river.system;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局 Context
 */
public class MyApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getApplication() {
		// Null until the application's onCreate has run.
		return context;
	}
}
