/*
 * Shows the patrol screen from its layout and registers it with HZApplication. The header gets a
 * visible back arrow that finishes the activity, and the title is set. The right-hand header icon
 * is cleared, and no other data is loaded or bound here.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.system.HZApplication;

/**
 * 巡河界面
 * 
 */

public class PatrolActivity extends BaseActivity {
	private Context mContext;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_river_sign);
		HZApplication.getInstance().addActivity(this);
		mContext = this;

		initView();
	}

	private void initView() {

		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("巡河");
		imageView = (ImageView) findViewById(R.id.iv_head_right);
		// Clearing the drawable leaves the right side of the header blank.
		imageView.setImageDrawable(null);

	}

}
