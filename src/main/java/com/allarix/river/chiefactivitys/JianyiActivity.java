/*
 * Shows the details of one suggestion whose id comes from the launching intent. initView binds the
 * header and the fields inside the included info block. internet then posts the id, and the
 * Gson-parsed SuggestView is handed to setsuggestView, which fills the text views. Only the first
 * entry of the suggestion's process list is shown. A failed request shows a connectivity toast.
 */
package com.allarix.river.chiefactivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.allarix.river.bean.SuggestView;

public class JianyiActivity extends BaseActivity {
	private ImageView imageView;
	/**
	 * Suggestion id read from the "id" extra when the request is built.
	 */
	private String Suggestid;
	private TextView tv_handlestatus;
	private TextView tv_datetime;
	private TextView tv_comp_data;
	private TextView tv_rivername;
	private TextView tv_comp_content;
	private TextView tv_user_name;
	private TextView ll_comp_container;
	private TextView tv_sernum;
	private Button btn_submit;


	/**
	 * 当前Activity渲染函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chief_jianyi);
		initView();
		internet();
	}

	private void initView() {
		// go back
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				JianyiActivity.this.finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("建议详情");
		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);

		tv_handlestatus = (TextView) findViewById(R.id.tv_handlestatus );
		// Most detail views sit inside the included info block, so they are looked up through that
		// view rather than through the activity.
		View view_inc_compinfo = findViewById(R.id.view_inc_compinfo);
		tv_datetime = (TextView) view_inc_compinfo.findViewById(R.id.tv_datetime);
		tv_comp_data = (TextView) view_inc_compinfo.findViewById(R.id.tv_comp_data);
		tv_rivername= (TextView) view_inc_compinfo.findViewById(R.id.tv_rivername);
		tv_comp_content = (TextView) view_inc_compinfo.findViewById(R.id.tv_comp_content);
		tv_user_name = (TextView) view_inc_compinfo.findViewById(R.id.tv_user_name);
		// Looked up on the activity itself and cast to TextView; it receives the first process
		// entry's content.
		ll_comp_container= (TextView) findViewById(R.id.ll_comp_container);
	}

	private void internet() {
		Suggestid=getIntent().getStringExtra("id");
		// The id is appended to the query unencoded.
		String url = "http://river-service.example//orderApp/jViewSuggest.action?suggest.id="+Suggestid;
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				suggestData(result);

			}
			@Override
			public void onFailure(HttpException e, String s) {
				// On failure the fields keep the text the layout gives them.
				Toast.makeText(JianyiActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});

	}
	private void suggestData(String json) {
		Gson gson = new Gson();
		SuggestView suggestView = gson.fromJson(json, SuggestView.class);
		setsuggestView(suggestView);
	}

	private void setsuggestView(SuggestView suggestView) {

		// The suggestion title goes into the user-name view and the creation date into the date
		// view of the shared info block.
		tv_user_name.setText(suggestView.suggest.title);
		tv_comp_data.setText(suggestView.suggest.create_date);
		// Requires the reply to contain a river object inside the suggestion.
		tv_rivername.setText(suggestView.suggest.river.name);
		tv_comp_content.setText(suggestView.suggest.content);
		// With an empty process list the container's text is left unchanged; otherwise only entry
		// 0 is shown.
		if(suggestView.suggest.process_list.size()>0){
			ll_comp_container.setText(suggestView.suggest.process_list.get(0).content);
		}


	}
}
