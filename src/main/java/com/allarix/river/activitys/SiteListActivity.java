/*
 * Shows a searchable, paged list of monitoring sites next to an embedded web page. onCreate builds
 * the views, loads the web page, then fetches page one filtered by the keyword box. processData
 * replaces sitelistdata and installs a fresh adapter. getData appends later pages to that same
 * list, so it depends on a first page having arrived. Pull-to-refresh and the search button reset
 * currentPage to 1 and refetch, load-more advances it, and tapping a row opens a detail screen
 * with that site's values as extras.
 */
package com.allarix.river.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.DetailActivity.SiteDetailActivity;
import com.allarix.river.R;
import com.allarix.river.bean.home.HomeSiteList;
import com.allarix.river.bean.home.HomeSiteList.HomeSiterListDate;
import com.allarix.river.view.XListView;

import java.util.ArrayList;

/**
 * Title:所有站位页面
 */
public class SiteListActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Replaced by each processData call; getData notifies whichever adapter is current.
	 */
	private sitelistAdapter mAdapter;
	private XListView list;
	private Handler mHandler;
	private View view;
	private Context mContext;
	/**
	 * Page index starting at 1; only getData sends it, while getDataFromServer always gets the
	 * first page by omitting it.
	 */
	private int currentPage = 1;
	/**
	 * Shared by the adapter and the row click listener; null until the first successful response
	 * is parsed.
	 */
	private ArrayList<HomeSiterListDate> sitelistdata;
	private ProgressDialog progressDialog;
	private EditText et_keyword;
	private ImageView imageView;
	private ImageView iv_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sitelist);
		// Created on the UI thread, so the delayed refresh and load-more runnables run there and
		// may touch views directly.
		mHandler = new Handler();
		initView();
		initWebView();
		// Must follow initView, because getDataFromServer reads the keyword from et_keyword.
		getDataFromServer();
	}

	/*
	 * 页面加载
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.wv_main);
		webView.loadUrl("http://river-monitor.example//pc/site_map.vm");
		webView.setWebViewClient(new WebViewClient() {
			// 设置点击网页里面的链接还是在当前的webView里跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings settings = webView.getSettings();
		// JavaScript is on so the page's scripts run.
		settings.setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK: a cached page is used even when stale.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	private void initView() {

		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("所有站位");
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		imageView = (ImageView)  findViewById(R.id.iv_head_right);
		iv_search = (ImageView)  findViewById(R.id.iv_search);
		imageView.setImageResource(R.drawable.icon_marka);
		iv_search.setOnClickListener(myOnClickListener);
		imageView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SiteListActivity.this, SiteMapActivity.class);
				startActivity(intent);
			}
		});
		list = (XListView) findViewById(R.id.gv_areas);
		// Enables the footer whose pull triggers onLoadMore below.
		list.setPullLoadEnable(true);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted down by one before indexing, so position 1 reads element
				// 0 of sitelistdata.
				HomeSiterListDate item = sitelistdata.get(position - 1);
				Intent intent = new Intent(SiteListActivity.this,
						SiteDetailActivity.class);
				intent.putExtra("id", item.id);
				intent.putExtra("name", item.name);
				intent.putExtra("water_data_KMnO3",
						item.qualityUi.water_data_KMnO3);
				intent.putExtra("water_data_NCl", item.qualityUi.water_data_NCl);
				intent.putExtra("water_data_P", item.qualityUi.water_data_P);
				intent.putExtra("update_date", item.qualityUi.update_date);
				// sq_level is concatenated with an empty string so it is sent as a String extra.
				intent.putExtra("sq_level", item.sq_level+"");
				startActivity(intent);
			}
		});
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// Runs 2000 ms after the pull; onLoad is called right after the request
						// starts, so the header closes without waiting for the reply.
						currentPage = 1;
						getDataFromServer();
						onLoad();
					}
				}, 2000);
			}

			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {

					public void run() {
						// The page is advanced before the request and is not rolled back on
						// failure, so the next load-more asks for the following page.
						currentPage++;
						getData();
					}
				}, 2000);
			}
		});
	}

	/**
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 */
	public void showProgressDialog(String title, String message) {
		// The first call creates an indeterminate, non-cancelable dialog. Later calls update the
		// title and message only while it is showing; otherwise the old text is shown again.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, title, message, true,
					false);// 可设置标题和内容.
		} else if (progressDialog.isShowing()) {
			// 对话框标题
			progressDialog.setTitle(title);
			// setMessage是设置对话的消息
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	/**
	 * 搜索按钮点击
	 * 
	 */
	private OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_search:
				// A new search always starts again from the first page.
				currentPage = 1;
				getDataFromServer();
				break;

			default:
				break;
			}

		}

	};

	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		// Closes both the refresh header and the load-more footer.
		list.setRefreshTime("刚刚");
	}

	private void getDataFromServer() {
		String keyword = et_keyword.getText().toString();
		HttpUtils httpUtils = new HttpUtils();
		// The keyword is percent-encoded, so spaces and non-ASCII names stay inside one query
		// value; for example, "a b" is sent as "a%20b".
		String url = "http://river-monitor.example//riversApp/jSiteList.action?site.name="+Uri.encode(keyword);
		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						processData(result);
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
					}
				});
	}

	/**
	 * Requests page currentPage with the current keyword. A failure only stops the loading footer.
	 */
	private void getData() {
		String keyword = et_keyword.getText().toString();
		HttpUtils httpUtils = new HttpUtils();
		// For example, page 3 with keyword "x" gives the query page.currentPage=3&site.name=x.
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"http://river-monitor.example//riversApp/jSiteList.action?" + "page.currentPage="
						+ currentPage	+ "&"+ "site.name="+Uri.encode(keyword),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The page is appended to the list shown.
						HomeSiteList sitedata = new Gson().fromJson(responseInfo.result, HomeSiteList.class);
						// Appends rather than replaces, so it needs sitelistdata to be non-null
						// from an earlier processData call.
						sitelistdata.addAll(sitedata.sui_list);
						mAdapter.notifyDataSetChanged();
						onLoad();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						onLoad();
					}
				});
	}

	/**
	 * 处理服务器返回数据
	 */
	protected void processData(String json) {
		try {
			Gson gson = new Gson();
			// Any parse or null error in this block is caught and its text shown as a toast, and
			// the previous list is kept.
			HomeSiteList sitedata = gson.fromJson(json, HomeSiteList.class);
			sitelistdata = sitedata.sui_list;
			mAdapter = new sitelistAdapter();
			// A new adapter is set on every full fetch, so the list shows only this response's
			// sites.
			list.setAdapter(mAdapter);
		} catch (Exception e) {
			Toast.makeText(SiteListActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 所有站位适配器
	 */
	class sitelistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts straight from the shared list, so appended pages show up after
			// notifyDataSetChanged.
			return sitelistdata.size();
		}

		@Override
		public HomeSiterListDate getItem(int position) {
			return sitelistdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are inflated only when there is no recycled view; the holder caches the child
			// lookups in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SiteListActivity.this)
						.inflate(R.layout.item_section_list, null);
				holder = new ViewHolder();
				holder.tv_site_name = (TextView) convertView
						.findViewById(R.id.tv_site_name);
				holder.tv_CODMN = (TextView) convertView
						.findViewById(R.id.tv_CODMN);
				holder.tv_NH3N = (TextView) convertView
						.findViewById(R.id.tv_NH3N);
				holder.tv_TP = (TextView) convertView.findViewById(R.id.tv_TP);
				holder.img = (ImageView) convertView
						.findViewById(R.id.iv_quality);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HomeSiterListDate item = getItem(position);
			holder.tv_site_name.setText(item.name);
			// The three readings are shown as sent, with no formatting.
			holder.tv_CODMN.setText(item.qualityUi.water_data_KMnO3);
			holder.tv_NH3N.setText(item.qualityUi.water_data_NCl);
			holder.tv_TP.setText(item.qualityUi.water_data_P);
			// 根据水质等级改变图片
			if (item.sq_level == 1) {
				holder.img.setImageDrawable(getResources().getDrawable(
						R.drawable.im_quality_1));
			} else if (item.sq_level == 2) {
				holder.img.setImageDrawable(getResources().getDrawable(
						R.drawable.im_quality_2));
			} else if (item.sq_level == 3) {
				holder.img.setImageDrawable(getResources().getDrawable(
						R.drawable.im_quality_3));
			} else if (item.sq_level == 4) {
				holder.img.setImageDrawable(getResources().getDrawable(
						R.drawable.im_quality_4));
			} else if (item.sq_level == 5) {
				holder.img.setImageDrawable(getResources().getDrawable(
						R.drawable.im_quality_5));
			} else if (item.sq_level == 6) {
				holder.img.setImageDrawable(getResources().getDrawable(
						R.drawable.im_quality_6));
			}
			return convertView;
		}

		/**
		 * Holds the child views looked up once per inflated row so getView can reuse them.
		 */
		public class ViewHolder {
			public TextView tv_site_name;
			public TextView tv_CODMN;
			public TextView tv_NH3N;
			public TextView tv_TP;
			public ImageView img;
		}
	}

}
