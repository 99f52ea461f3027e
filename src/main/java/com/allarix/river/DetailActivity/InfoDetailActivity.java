/*
 * Shows one news item in a WebView and lets the user share its link. onCreate reads the "id"
 * extra. initData then assigns webView and loads the page for that id, initView wires the back and
 * share header buttons, and initWebView sets a no-op chrome client and the cache mode. initData
 * must come before initWebView because the latter uses webView.
 */
package com.allarix.river.DetailActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allarix.river.R;

public class InfoDetailActivity extends Activity {

    private WebView webView;
	private ImageView imageView;
	private ImageView iv_head_right;
	private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetail);
        
        Intent i=this.getIntent();
    	// Read before initData, which builds the page URL from it.
    	id=i.getStringExtra("id");
    	
        initData();
        initView();
        initWebView();
        
    }
    
    
    
    /**
     * Sends the same page URL as plain text through the system chooser titled 分享到, so the user
     * picks the target app.
     */
    public void shareText() {//可以分享到社交平台
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.putExtra(Intent.EXTRA_TEXT, "http://river-service.example//infoApp/infoPage.action?info.id="+id);
        shareIntent.setType("text/plain");

        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }
    
    private void initWebView(){//页面渲染
	      
		webView.setWebChromeClient(new WebChromeClient(){
			
			// Progress updates are received but ignored.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		
		});
		
	  WebSettings settings=webView.getSettings();
	  // Cached copies are used even if expired; the network is used only when nothing is cached.
	  settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	  
	  
	  }
    
    private void initView() {
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});

		TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("新闻详情");
		
		iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
		iv_head_right.setImageResource(R.drawable.ic_head_share_n);
		iv_head_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareText();
				
			}
			
		});
	}

    
    private void initData(){
    	webView = (WebView) findViewById(R.id.wv_main);
        // Matches the URL shareText sends.
        webView.loadUrl("http://river-service.example//infoApp/infoPage.action?info.id="+id);
        webView.getSettings().setJavaScriptEnabled(true);

    }
   

}
