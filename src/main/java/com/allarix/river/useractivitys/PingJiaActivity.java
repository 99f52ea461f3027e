/*
 * Lets the user rate a handled order by picking one of three satisfaction buttons and typing a
 * comment. The radio group's listener stores 5, 6 or 7 in status. submit refuses to send while
 * status is still 0. When a level has been picked, submit POSTs the order id from the "id" intent
 * extra, the comment and the level to the evaluate endpoint. On result 1 the server's message is
 * shown and the screen finishes; any other result, a parse error or a failed request leaves the
 * screen open.
 */
package com.allarix.river.useractivitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PingJiaActivity extends BaseActivity {
	private EditText etpingjia;
	private RadioGroup rgpingjia;
	private Button btn_pingjia_sub;
	private RadioButton rbstatus5, rbstatus6, rbstatus7;
	/**
	 * 0 means no button is picked yet; only the radio group listener changes it.
	 */
	private int status =0 ;
	/**
	 * Only the submit button is attached to this listener.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pingjia_sub:				
				submit();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjia);
		initView();
		initData();
	}

	private void initView() {
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PingJiaActivity.this.finish();
			}
		});
		TextView txt_title = (TextView) findViewById(R.id.tv_head_title);
		txt_title.setText("评价");
		ImageView iv_right = (ImageView) findViewById(R.id.iv_head_right);
		iv_right.setImageDrawable(null);

		etpingjia = (EditText) findViewById(R.id.etpingjia);
		rgpingjia = (RadioGroup) findViewById(R.id.rgpingjia);
		btn_pingjia_sub = (Button) findViewById(R.id.btn_pingjia_sub);
		rbstatus5 = (RadioButton) findViewById(R.id.rbstatus5);
		rbstatus6 = (RadioButton) findViewById(R.id.rbstatus6);
		rbstatus7 = (RadioButton) findViewById(R.id.rbstatus7);

		btn_pingjia_sub.setOnClickListener(myOnClickListener);
		rgpingjia
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// The checked button's number is sent as order.state unchanged.
						switch (checkedId) {
						case R.id.rbstatus5:
							status = 5;
							break;
						case R.id.rbstatus6:
							status = 6;
							break;
						case R.id.rbstatus7:
							status = 7;
							break;

						}

					}
				});
	}

	private void initData() {
	}

	/**
	 * UTF-8 form encoding for query values; a null value comes back as null, which concatenation
	 * writes as "null".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	private void submit() {
		
		String content=etpingjia.getText().toString();
		// Read from the intent at submit time, not in onCreate.
		String orderid=getIntent().getStringExtra("id");
		// Stops the request until a satisfaction button has been picked.
		if(status==0){
			Toast.makeText(PingJiaActivity.this, "请选择满意度", Toast.LENGTH_SHORT).show();
		}else {
			// The comment is form-encoded, so "很 好" is sent with its space as "+". status is added
			// as a plain integer, for example "&order.state=6".
			String url="http://river-service.example//orderApp/evaluateOrder.action?order.id="+encodeParam(orderid)+"&order.content="+encodeParam(content)+"&order.state="+status;
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result=responseInfo.result;
					try {
						JSONObject jsonobject=new JSONObject(result);
						int i=jsonobject.getInt("result");
						// Only result 1 closes the screen, so the user can retry after any other
						// answer.
						if(i==1){
							Toast.makeText(PingJiaActivity.this, jsonobject.getString("msg"), Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});
		}
	}

}
