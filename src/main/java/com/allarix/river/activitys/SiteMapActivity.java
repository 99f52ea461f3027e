/*
 * Shows the server's station map page in a WebView with JavaScript on, reusing the news-detail
 * layout for its wv_main view.
 */
package com.allarix.river.activitys;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allarix.river.R;

/**
 * 站位地图：服务器的站位地图页面
 */
public class SiteMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
		initHead("站位地图");
		WebView webView = (WebView) findViewById(R.id.wv_main);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links loading inside this WebView instead of opening an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("http://river-monitor.example//pc/site_map.vm");
	}
}
