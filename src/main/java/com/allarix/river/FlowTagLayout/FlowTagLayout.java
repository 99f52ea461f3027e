/*
 * A tag flow layout that adds nothing to AutoNextLineLinearlayout; it only passes the XML
 * inflation constructor through.
 */
package com.allarix.river.FlowTagLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.allarix.river.view.AutoNextLineLinearlayout;

/**
 * 标签流式布局
 */
public class FlowTagLayout extends AutoNextLineLinearlayout {

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
