package com.allarix.river.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.allarix.river.R;

/**
 * 站位地图：服务器的站位地图页面
 */
public class SiteMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("站位地图");
		ImageView imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);
		WebView webView = (WebView) findViewById(R.id.wv_main);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("http://river-monitor.example//pc/site_map.vm");
	}
}
