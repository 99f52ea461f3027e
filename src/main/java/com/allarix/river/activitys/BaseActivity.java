/*
 * Activity base that inherits everything from the sign package's BaseActivity and adds a shared
 * header setup.
 */
package com.allarix.river.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allarix.river.R;

/**
 * 所有界面的基类，即 sign 包中的 BaseActivity
 */
public class BaseActivity extends com.allarix.river.sign.BaseActivity {

	/**
	 * 标题栏：左侧返回，标题，右侧不显示图标
	 */
	protected void initHead(String title) {
		// Subclasses must call initHead after setContentView, with a layout that contains all
		// three header views, or findViewById finds nothing here.
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText(title);
		ImageView imageView = (ImageView) findViewById(R.id.iv_head_right);
		// Clears any icon the layout puts on the right of the header.
		imageView.setImageDrawable(null);
	}
}
