/*
 * Gives static access to the private "account" SharedPreferences file, opened lazily by whichever
 * method runs first and kept in the shared field sp. Missing strings read as null and missing
 * booleans as false. Every write uses commit, so it is written before the method returns.
 */
package com.allarix.river.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.allarix.river.system.MyApplication;

public class AccountSP {

	/**
	 * Key names callers pass to the getters and setters; SuggestUserActivity, for example, reads
	 * the user id under "id".
	 */
	public static final String USERNAME = "username";
	public static final String USER_ID = "id";
	public static final String IS_LOGIN="is_lgoin";
	public static final String FILE_NAME ="account";
	public static final String NAME = "name";
	public static final String USER_POST ="post";
	public static final String USER_TYPE = "user_type";

	public static SharedPreferences sp;

	public static void putString(String key, String value) {
		if(sp == null){
			sp = MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		}
		Log.d("Account", "key="+key+"  value="+value);
		sp.edit().putString(key, value).commit();
		

		// Reads the value straight back so the log shows what was actually stored.
		String V = getString(key);
		Log.d("GetAccount", V);
	}

	public static String getString(String key) {

		if(sp == null){
			sp = MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		}

		return sp.getString(key, null);
	}

	public static void putBoolean(String key, boolean value) {
		if (sp == null){
			sp = MyApplication.getApplication().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
		}
		sp.edit().putBoolean(key,value).commit();
	}
	public static boolean getBoolean(String key){
		if (sp == null){
			sp = MyApplication.getApplication().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, false);
	}
     public static  void  clearAll(){
		 if(sp ==null){
			 sp=MyApplication.getApplication().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
		 }
		 // Removes every key in the file, including the login flag and the user id.
		 sp.edit().clear().commit();
	 }
}
