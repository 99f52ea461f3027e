/*
 * Singleton whose addActivity forwards to the static add of the sign package's BaseActivity.
 */
package com.allarix.river.system;

import android.app.Activity;

import com.allarix.river.sign.BaseActivity;

/**
 * Activity 堆栈管理，堆栈即 BaseActivity.sAllActivitys
 */
public class HZApplication {

	/**
	 * Created eagerly, so getInstance always returns this one instance.
	 */
	private static final HZApplication instance = new HZApplication();

	public static HZApplication getInstance() {
		return instance;
	}

	// 添加Activity到堆栈
	public void addActivity(Activity activity) {
		BaseActivity.add(activity);
	}
}
