/*
 * Holds one base address in a static field, and getUrl returns it as it is.
 */
package com.allarix.river.NewApp;

/**
 * 获取服务器地址
 */
public class GetServerUrl {

	//获取服务器地址
	static String url="http://river.example//uploads/template";

	public static String getUrl() {
		return url;
	}


}
