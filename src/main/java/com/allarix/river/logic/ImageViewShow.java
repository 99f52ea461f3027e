/*
 * Full-screen preview of a single image. onCreate inflates the layout, makes the header's left
 * icon close the screen, sets the title and clears the right icon. It then hands the image view to
 * ImageHelper with a URL built from the "path" intent extra.
 */
package com.allarix.river.logic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allarix.river.R;
import com.allarix.river.utils.ImageHelper;

public class ImageViewShow extends Activity{
	private ImageView ivshow;
	private ImageView imageView;
	private ImageHelper imghelper = new ImageHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimage);
		ivshow = (ImageView) findViewById(R.id.ivshow);
		ImageView img_return=(ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView header=(TextView)findViewById(R.id.tv_head_title);
		header.setText("图片预览");
		imageView =(ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);
		// The "path" extra is appended to a fixed server prefix; if the extra is absent, string
		// concatenation makes the URL end in "null".
		String path = getIntent().getStringExtra("path");
		imghelper.loadImage(ivshow, "http://river.example/" + path, true);
	}

}
