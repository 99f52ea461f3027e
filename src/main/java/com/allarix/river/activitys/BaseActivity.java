package com.allarix.river.activitys;

/**
 * 所有界面的基类，即 sign 包中的 BaseActivity
 */
public class BaseActivity extends com.allarix.river.sign.BaseActivity {
}
