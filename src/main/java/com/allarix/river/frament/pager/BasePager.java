/*
 * Base for chart pages. The constructor stores the context and at once calls the subclass's
 * initView, keeping the returned view as the root. initData later supplies the dated values.
 */
package com.allarix.river.frament.pager;

import android.content.Context;
import android.view.View;

/**
 * ViewPager 页面的基类
 */
public abstract class BasePager {

    public Context mContext;
    private View mRootView;

    public BasePager(Context context) {
        mContext = context;
        // This runs before subclass constructors and field initializers, so initView may use
        // mContext but not subclass fields that rely on initializers.
        mRootView = initView();
    }

    public abstract View initView();

    public View getRootView() {
        return mRootView;
    }

    /**
     * @param xLabels 横轴日期
     * @param values  各日期的数值
     */
    public abstract void initData(String[] xLabels, float[] values);
}
