/*
 * Base screen with navigation helpers that start another activity. They can finish the current
 * one, pass a String or int under the "data" extra, or wait for a result under a request code. A
 * static list shared by every instance holds activities registered through add(). onDestroy drops
 * the dying activity from that list, and finishAll and exit close every activity still in it; exit
 * then also ends the process.
 */
package com.allarix.river.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.LinkedList;

public class BaseActivity extends Activity{
	public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

	}

	public void showActivity(Class<?> classz,boolean finish) {
		// 展示一个Activity
		startActivity(new Intent(this, classz));
		if (finish)
			finish();
	}

	public void showActivity(Class<?> classz, String data) {
		// 跳转并且传递数据
		Intent it = new Intent(this, classz);
		it.putExtra("data", data);
		startActivity(it);
	}
	
	public void showActivity(Class<?> classz,int data){
		//跳转并且传递数据
		Intent it=new Intent(this, classz);
		it.putExtra("data", data);
		startActivity(it);
	}

	public void showActivityResult(Class<?> classz, int STATE) {
		// 跳转并等待返回结果
		Intent it = new Intent(this, classz);
		startActivityForResult(it, STATE);
	}
	
	public void onBackClick(View view){
		finish();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		sAllActivitys.remove(this);
	}
	
	public static void add(Activity acy){
		sAllActivitys.add(acy);
	}
	
	/**
	 * Finishes each listed activity, then clears the list so that a later call starts empty.
	 */
	public static  void finishAll(){
		for(Activity activity : sAllActivitys){
			activity.finish();
		}
		sAllActivitys.clear();
	}
	
	/**退出时结束进程**/
	public static void exit(){
		finishAll();
		 android.os.Process.killProcess(android.os.Process.myPid());    //结束当前进程
		 System.exit(1);
	}
	
}
