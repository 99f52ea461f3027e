/*
 * Shows one notice, fetched by the intent's "id" extra, and lets the user send a text reply to its
 * sender. onCreate binds the views, starts the fetch, then wires the submit button. The parsed
 * EmailView is kept in myeail and supplies the reply's title, recipient id and recipient name.
 * Email refuses empty text and sends nothing until myeail is set. On server result 1 the screen
 * shows the server's message and closes.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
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
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.EmailView;
import com.allarix.river.bean.UserGson;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;

public class EmailViewActivity extends BaseActivity {
	private Context mContext;
	private ImageView imageView;
	private String id;
	private EmailView myeail;
	private TextView email_username;
	private TextView email_title;
	private TextView email_content;
	private TextView email_createtime;
	private EditText etlogcontent;
	private Button button;
	/**
	 * Drops any inserted chunk that is exactly one space; returning null keeps every other input.
	 * For example, a typed space is removed, while pasting "a b" is kept whole.
	 */
	private InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				  Spanned dest, int dstart, int dend) {
			if (source.equals(" ")) {
				return "";
			}
			return null; //返回null表示接收输入的字符
		}
	};

		/**
         * 当前Activity渲染函数
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_email_view);
			HZApplication.getInstance().addActivity(this);
            mContext = this;
            initView();
            InitData();

			// The button is wired after InitData has only started its request, so it can be tapped
			// before the notice arrives; Email's myeail check covers that case.
			button = (Button) findViewById(R.id.btn_submit);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Email();
				}
			});

        }

	private void Email() {
		String huifu=etlogcontent.getText().toString();

		// Typed single spaces never reach this check because the filter drops them, but pasted
		// text made only of spaces is not empty and passes.
		if (huifu.equals("")){
			Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
		}else if (myeail != null) {// 信件加载完成后才能回复

			// user_type, id and sender_id go into the query unencoded; the title, recipient name
			// and content go through Uri.encode.
			String chieftype= AccountSP.getString("user_type");
			String chiefid=AccountSP.getString("id");

			// The reply title is a fixed reply prefix followed by the original notice title.
			String url = "http://river-service.example//infoApp/sendNoticeByR.action?notice.type="+ chieftype+"&notice.title="+Uri.encode("回复："+myeail.notice.title)+"&notice.ids="+myeail.notice.sender_id+"&notice.receivers="+Uri.encode(myeail.notice.sender_name)+"&notice.content="+Uri.encode(huifu)+"&chief.id="+chiefid;
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					String result = response.result;
					Gson gson = new Gson();
					UserGson userGson = gson.fromJson(result, UserGson.class);
					// Any result other than 1 keeps the screen open without a message.
					if(userGson.getResult()==1){
						Toast.makeText(EmailViewActivity.this,userGson.getMsg(),Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			});
		}
	}

	private void initView() {
				// go back
				ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
				img_return.setVisibility(View.VISIBLE);
				img_return.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						EmailViewActivity.this.finish();
					}
				});

				// title
				TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
				tv_title.setText("邮件");

				imageView = (ImageView) findViewById(R.id.iv_head_right);
				imageView.setImageDrawable(null);
				 etlogcontent = (EditText) findViewById(R.id.etlogcontent);
			email_title= (TextView) findViewById(R.id.email_title);
			email_content= (TextView) findViewById(R.id.email_content);
			email_username= (TextView) findViewById(R.id.email_username);
			email_createtime= (TextView) findViewById(R.id.email_createtime);
				// Only the reply box gets the space filter; the other fields are display-only text
				// views.
				etlogcontent.setFilters(new InputFilter[]{filter});

			}


	private void InitData() {

		// The id extra is stored in a field and appended to the query unencoded.
		id=getIntent().getStringExtra("id");

		String url = "http://river-service.example//infoApp/jViewNotice.action?notice.id="+id;
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				emailData(result);

			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});

	}

	private void emailData(String json) {
		Gson gson = new Gson();
		EmailView emailView = gson.fromJson(json, EmailView.class);
		setemailView(emailView);
	}

	private void setemailView(EmailView emailView) {
		// Storing the notice before the views are filled is what lets Email send replies.
		myeail = emailView;

		email_title.setText(emailView.notice.title);
		email_username.setText(emailView.notice.sender_name);
		email_createtime.setText(emailView.notice.create_date);
		email_content.setText(emailView.notice.content);

	}

}
