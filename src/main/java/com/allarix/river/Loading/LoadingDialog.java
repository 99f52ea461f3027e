/*
 * A dialog with no title bar whose content comes from the layout resource passed in by the caller.
 */
package com.allarix.river.Loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int layoutResId) {
		super(context);
		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResId);
	}
}
