/*
 * Grid that measures to the full height of all its rows, so inside a scrolling parent every
 * calendar cell shows.
 */
package com.allarix.river.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 签到月历：显示全部日期格子，不在内部滚动
 */
public class MyGridViewR extends GridView {

	public MyGridViewR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec's size field has 30 bits, so MAX_VALUE >> 2 is the largest size it can
		// carry; AT_MOST with that bound lets the grid take its whole content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
