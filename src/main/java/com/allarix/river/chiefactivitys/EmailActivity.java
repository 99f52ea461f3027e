/*
 * Lists the notices for the signed-in account, optionally filtered by the title typed in the
 * search box, and opens the tapped one in EmailViewActivity. InitData is the only loader. onCreate
 * and the search icon call it with false, and the swipe gesture calls it with true. Only the true
 * case clears the refresh spinner, on success and on failure alike. Each successful reply is
 * parsed with Gson and replaces the whole data list and adapter.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.EmailList;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;

import java.util.ArrayList;

public class EmailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private Context mContext;
	private ListView lv_mail;
	private ArrayList<EmailList.Email> emaildata;
	private ImageView imageView;
	private EditText et_keyword;
	private ImageView iv_search;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * 当前Activity渲染函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_river_mail);
		// Registers this screen with the activity collection kept by HZApplication.
		HZApplication.getInstance().addActivity(this);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.news_swipe_refresh);
		// The activity is its own refresh listener; onRefresh calls the loader with isRefresh set
		// to true.
		swipeRefreshLayout.setOnRefreshListener(this); // 刷新监听
		mContext = this;
		// initView must run before InitData, because InitData reads et_keyword.
		initView();
		InitData(false);
	}

	private void initView() {
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EmailActivity.this.finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("邮件");

		imageView = (ImageView) findViewById(R.id.iv_head_right);
		// Clears the right header icon, which this screen does not use.
		imageView.setImageDrawable(null);
		lv_mail = (ListView) findViewById(R.id.lv_mail);
		lv_mail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

				// The tapped position indexes emaildata directly, because the adapter serves that
				// same list in the same order.
				EmailList.Email listData = emaildata.get(position);
				Intent intent=new Intent(mContext, EmailViewActivity.class);
				// The notice id is passed as a string extra, which EmailViewActivity reads back
				// with getStringExtra("id").
				intent.putExtra("id", String.valueOf(listData.id));
				mContext.startActivity(intent);

			}
		});

		iv_search= (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InitData(false);
			}
		});
		et_keyword= (EditText) findViewById(R.id.et_keyword);
	}

	private void InitData(final boolean isRefresh) {
		String title =et_keyword.getText().toString();
		String user_id=AccountSP.getString("id");

		String url = "http://river-service.example//infoApp/jRNoticeList.action?chief.id="+user_id;
		// toString() on the field's text yields a string, so this check passes and an empty box
		// still sends notice.title with an empty value. Uri.encode escapes spaces and non-ASCII
		// text; for example, typing "a b" sends a%20b.
		if(title !=null){
			url+="&notice.title="+Uri.encode(title);
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				// Only loads started by a swipe stop the spinner, because the first load and
				// searches never start it.
				if (isRefresh) {
					swipeRefreshLayout.setRefreshing(false); // 加载完毕 停止刷新
				}
					emailData(result);

			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {

				if(isRefresh) {
					swipeRefreshLayout.setRefreshing(false); // 加载完毕 停止刷新
				}
			}
		});
	}

	private void emailData(String json) {
		Gson gson = new Gson();
		EmailList emailList = gson.fromJson(json, EmailList.class);
		setemailList(emailList.notice_list);
	}

	private void setemailList(ArrayList<EmailList.Email> notice_list) {
		emaildata = notice_list;

		// Each load creates a new adapter instead of notifying the old one, so every row is
		// rebuilt.
		lv_mail.setAdapter(new emailAdapter());
	}

	@Override
	public void onRefresh() {
		InitData(true);
	}

	/**
	 * Adapter that reads emaildata directly. The list is swapped by reassigning that field and
	 * setting a new adapter.
	 */
	class emailAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return emaildata.size();
		}

		@Override
		public EmailList.Email getItem(int position) {

			return emaildata.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the item_diary layout: its title view shows the notice title and its
			// district-name view shows the creation date.
			View view = View.inflate(mContext, R.layout.item_diary, null);
			TextView tv_news_title = (TextView) view.findViewById(R.id.tv_news_title);
			TextView tv_distname  = (TextView) view.findViewById(R.id.tv_distname);

			EmailList.Email item = getItem(position);


			tv_news_title.setText(item.title);
			tv_distname.setText(item.create_date);        //日期时间

			return view;
		}

	}
}
