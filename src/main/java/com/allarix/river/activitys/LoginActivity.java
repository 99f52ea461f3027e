/*
 * Signs in either a public user or a river chief, chosen with a radio group, then opens the
 * matching personal screen. The radio listener sets userType, login posts username, password and
 * userType as form fields, and processData parses the reply, stores account fields in AccountSP,
 * and finishes. Other screens read these stored values; JianYiNextActivity reads "id" and
 * "user_type". onCreate runs initView before initDate, and that order matters for which click
 * listener the login button ends up with.
 */
package com.allarix.river.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.bean.UserGson;
import com.allarix.river.chiefactivitys.ChiefPersonalActivity;
import com.allarix.river.system.HZApplication;
import com.allarix.river.useractivitys.PersonalUserActivity;
import com.allarix.river.utils.AccountSP;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private View view;
    private Context mContext;
    private Button btn_register;
    private Button btn_login;
    private TextView btn_forgot;
    private EditText et_phonenum;
    private EditText et_password;
    /**
     * 2 requests chief login and 1 public-user login; the value stays 2 until the radio group
     * reports a change.
     */
    private int userType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        HZApplication.getInstance().addActivity(this);
        mContext = this;
        initView();
        // Runs after initView, so its login listener replaces the one initView sets on btn_login;
        // onClick below has no login case. It also assigns btn_forgot before any radio click can
        // touch it.
        initDate();
    }

    private void initDate() {
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so surrounding spaces never reach the server.
                String username = et_phonenum.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                login(username, password);
            }
        });
        btn_forgot = (TextView) findViewById(R.id.btn_forgot);
        btn_forgot.setOnClickListener(this);

    }

    private void login(String username, String password) {
        // credentials are sent as form fields in the request body, not in the URL
        String url = "http://water.example//userApp/doLogin.action";
        RequestParams params = new RequestParams();
        params.addBodyParameter("user.username", username);
        params.addBodyParameter("user.password", password);
        params.addBodyParameter("user.userType", String.valueOf(userType));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(LoginActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                String result = arg0.result;
                Log.d("Login", "result=" + result);

                try {
                    // Gson throws on a reply that is not valid JSON, and a null parse result fails
                    // on the first getter; both end in the generic failure toast.
                    processData(result);
                } catch (Exception e) {
                    // 返回内容不是登录结果（空或非 JSON）
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    private void processData(String result) {
        Gson gson = new Gson();
        UserGson userGson = gson.fromJson(result, UserGson.class);
        // The server message is shown for every parsed reply, success or not; only result 1 goes
        // on to store the account and navigate.
        Toast.makeText(this, userGson.getMsg(), Toast.LENGTH_SHORT).show();
        if (userGson.getResult() == 1) {
            Intent intent = new Intent();

            // Routing uses the user type returned by the server, not the locally selected
            // userType.
            if (userGson.getUserType()==1){
                intent.setClass(this, PersonalUserActivity.class);
                AccountSP.putString("username",userGson.getUser().getName());
                AccountSP.putString("name",userGson.getUser().getUsername());
                AccountSP.putString("id", String.valueOf(userGson.getUser().getId()));
                AccountSP.putString("real_name", userGson.getUser().getUsername());
                AccountSP.putString("id", String.valueOf(userGson.getUser().getId()));
                AccountSP.putString("user_type", "1");

            }else if (userGson.getUserType()==2){
                intent.setClass(this, ChiefPersonalActivity.class);
                AccountSP.putString("username",userGson.getChief().getName());
                AccountSP.putString("name",userGson.getChief().getUsername());
                AccountSP.putString("post",userGson.getChief().getPost());
                AccountSP.putString("id", String.valueOf(userGson.getChief().getId()));
                AccountSP.putString("user_type", "2");
                AccountSP.putString("id", String.valueOf(userGson.getChief().getId()));
                AccountSP.putString("real_name", userGson.getChief().getName());
                AccountSP.putString("real_post", userGson.getChief().getPost());
            }
            // Stores the logged-in flag under the key "is_lgoin" exactly as written; readers must
            // use the same spelling.
            AccountSP.putBoolean("is_lgoin", true);
            startActivity(intent);
            finish();
        }
    }

    private void initView() {
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("登录");
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_newstype);
        RadioButton rb_chief = (RadioButton) findViewById(R.id.rb_chief);
        RadioButton rb_user = (RadioButton) findViewById(R.id.rb_notice);
        // Chief login hides register and forgot; the public-user button shows them again.
        rb_chief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_forgot.setVisibility(View.GONE);
                btn_register.setVisibility(View.GONE);

            }
        });
        rb_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_forgot.setVisibility(View.VISIBLE);
                btn_register.setVisibility(View.VISIBLE);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Log.i("Login", "onCheckedChanged: " + i);
                // Any checked id other than rb_chief is treated as a public user.
                if (i == R.id.rb_chief) {
                    userType = 2;
                } else {
                    userType = 1;
                }
            }
        });
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only register and forgot reach this handler, because the login button's listener is
        // replaced in initDate.
        switch (v.getId()) {
            case R.id.btn_register:
                Intent intent = new Intent();
                intent.setClass(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_forgot:
                Intent intent1 = new Intent();
                intent1.setClass(mContext, ForgotActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
