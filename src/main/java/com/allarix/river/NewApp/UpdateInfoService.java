/*
 * Fetches update.txt under the base address from GetServerUrl, joins its lines into one string,
 * and splits that string on '&' to fill an UpdateInfo with a version, a description and a download
 * address. The Context passed to the constructor is not stored.
 */
package com.allarix.river.NewApp;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取服务器版本信息
 *
 */
public class UpdateInfoService {
	public UpdateInfoService(Context context){
		
	}
	
	public  UpdateInfo getUpDateInfo() throws Exception{
		URL url;
		StringBuffer stringBuffer = new StringBuffer();
		BufferedReader bufferedReader = null;
		String path=GetServerUrl.getUrl();
		path=path+"/update.txt";
		try {
			url = new URL(path);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			 bufferedReader = new BufferedReader(
					new InputStreamReader(httpURLConnection.getInputStream()));
			String str = null;
			while ((str = bufferedReader.readLine()) != null) {
				// readLine drops line breaks, so a file spread over several lines becomes one
				// unbroken string.
				stringBuffer.append(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (bufferedReader!=null) {
				try {
					bufferedReader.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		String result = stringBuffer.toString();
		UpdateInfo updateInfo = new UpdateInfo();
		// Fields 1 to 3 are used and field 0 is skipped, so 'x&2&notes&file' gives version 2. If
		// the read failed, the buffer is empty, split returns a single field, and indexing throws
		// ArrayIndexOutOfBoundsException to the caller.
		updateInfo.setVersion(result.split("&")[1]);
		updateInfo.setDescription(result.split("&")[2]);
		updateInfo.setUrl(result.split("&")[3]);
		return updateInfo;
	}
}
