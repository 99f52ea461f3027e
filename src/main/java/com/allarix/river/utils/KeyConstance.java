/*
 * String key constants for remembering login state, the user id, the account name, the password
 * and whether the user registered.
 */
package com.allarix.river.utils;

public class KeyConstance {
    //是否登陆过
    public static final  String IS_LOGIN_KEY = "isLogin";
    //记录用户id
    public static final String      IS_USER_ID  = "userId";
    //用户账号
    public static final String IS_USER_ACCOUNT  = "account";
    //用户密码
    public static final String IS_USER_PASSWORD  = "password";
    //是否是用户注册
    public static final String IS_REGIST_KEY = "isRegist";


}
