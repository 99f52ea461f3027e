/*
 * Collects a title and body of app feedback and posts both to the server. When the server reports
 * result 1, it shows the server's message and closes the screen. Both fields share one filter that
 * drops single typed spaces. Suggest checks the content before the title.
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
import com.allarix.river.bean.UserGson;
import com.allarix.river.system.HZApplication;

public class FeedbackActivity extends BaseActivity {
	private Context mContext;
	private ImageView imageView;
	private EditText etlogtitle;
	private EditText etlogcontent;
	private Button btn_log_submit;
	/**
	 * Same single-space filter as the reply screen: an inserted chunk equal to one space is
	 * replaced with nothing, and anything else is kept.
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
        setContentView(R.layout.activity_feedback);
		HZApplication.getInstance().addActivity(this);
        mContext = this;
        initView();
        initData();
    }

	private void initView() {
		// go back
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FeedbackActivity.this.finish();
			}
		});

		// title
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("APP反馈");

		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);
		 etlogcontent = (EditText) findViewById(R.id.etlogcontent);
		etlogtitle= (EditText) findViewById(R.id.etlogtitle);
		// One filter instance serves both fields; it has no state of its own, so both fields
		// behave the same.
		etlogtitle.setFilters(new InputFilter[]{filter});
		etlogcontent.setFilters(new InputFilter[]{filter});

	}
	private void initData() {
		// The submit button is bound here rather than in initView, but initView must still run
		// first so Suggest finds both fields.
		btn_log_submit= (Button) findViewById(R.id.btn_log_submit);
		btn_log_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Suggest();
			}
		});
	}

	private void Suggest() {
		String content = etlogcontent.getText().toString();
		String title =  etlogtitle.getText().toString();
		// Content is checked first, so when both fields are empty only the content prompt appears.
		if(content.equals("")){
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}else if(title.equals("")){
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
		}else {
			// Title and content both go through Uri.encode; no account id is sent with the
			// feedback.
			String url = "http://river-service.example//orderApp/submitAppPropose.action?pui.title=" + Uri.encode(title) + "&pui.content=" + Uri.encode(content);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Gson gson = new Gson();
					UserGson userGson = gson.fromJson(result, UserGson.class);
					// Any other result leaves the form open without a message.
					if(userGson.getResult()==1){
						Toast.makeText(FeedbackActivity.this,userGson.getMsg(),Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			});
		}

	}
}
