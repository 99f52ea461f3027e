/*
 * Lets the signed-in user set a new password. The button calls Password, which reads both text
 * fields. If the first field is not empty, Password POSTs both values as query parameters along
 * with the stored user id. A reply with result 1 shows the server's message and closes the screen.
 */
package com.allarix.river.activitys;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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
import com.allarix.river.bean.UserGson;
import com.allarix.river.utils.AccountSP;

/**
 * 修改密码
 *
 */
public class ChangePasswordActivity extends BaseActivity {
	
	// 填写新密码
	private EditText et_password;
	// 重复填写新密码
	private EditText et_authcode ;
	// 修改完成
	private Button btn_register ;



	//标题
	private TextView textView;
	private ImageView imageView;

	private Context mContext;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		mContext=this;
		initView();
	}

	private void initView() {
		textView=(TextView) findViewById(R.id.tv_head_title);
		textView.setText("修改密码");
		ImageView img_return=(ImageView)findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView=(ImageView)findViewById(R.id.iv_head_right);
		// Clears the right header icon, leaving the back arrow and the title.
		imageView.setImageDrawable(null);

		et_password = (EditText) findViewById(R.id.et_password);
		et_authcode = (EditText) findViewById(R.id.et_authcode);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Password();
			}
		});
	}


	/**
	 * Only the first field is checked. Empty input gives a toast and sends no request, and the
	 * second field is sent as chief.pwd without being compared locally.
	 */
	private void Password(){

		String password=et_password.getText().toString();
		String pwd=et_authcode.getText().toString();
		if (password.equals("")) {
			Toast.makeText(ChangePasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
		}

		else{

			String chief= AccountSP.getString("id");
			// Both password values go through Uri.encode, so characters such as '&' or spaces keep
			// the query intact; the id is appended as read.
			String url="http://river.example//orderApp/modifyChiefPwd.action?chief.id=" + chief +"&chief.password=" + Uri.encode(password) + "&chief.pwd=" + Uri.encode(pwd);
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Gson gson=new Gson();
					// Gson maps the JSON reply onto UserGson, which is then read through getResult
					// and getMsg.
					UserGson userGson= gson.fromJson(result, UserGson.class);
					// Any result other than 1 leaves the screen open and shows no message.
					if(userGson.getResult()==1){
						Toast.makeText(ChangePasswordActivity.this,userGson.getMsg(),Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				@Override
				public void onFailure(HttpException e, String s) {
					// A network failure keeps the screen open so the user can try again.
					Toast.makeText(ChangePasswordActivity.this,"请检查网络连接",Toast.LENGTH_SHORT).show();
				}
			});
		}




	}
}
