/*
 * Runs the forgot-password flow. One button asks the server to text a verification code to the
 * phone number; another submits the phone number, the new password and the code. Both requests are
 * POSTs with their values in the query string, and each reply is parsed by Gson into UserGson,
 * where result 1 means success. After a code is sent, CountDownTimerUtils locks the code button
 * for 60 seconds. After a successful submit, the server's message is shown and the screen closes.
 * The URLs and the title are protected fields, so a subclass can swap them.
 */
package com.allarix.river.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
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

/**
 * 忘记密码页面
 *
 */
public class ForgotActivity extends BaseActivity {

    private EditText et_phonenum; // 填写手机号码
    private EditText et_authcode; // 填写验证码
    private EditText et_password; // 填写密码
    private TextView btn_getauthcode; // 获取验证码
    private Button btn_submit; // 提交
    private ImageView imageView;// 标题
    // 验证码与提交地址、标题；注册页（RegisterActivity）换成注册的
    protected String codeUrl = "http://river.example//userApp/sendMessage2.action";
    protected String submitUrl = "http://river.example//userMobile/modifyPassword.action";
    protected String title = "忘记密码";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 网络访问的线程设置，可在主线程中访问网络
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        // permitAll lifts StrictMode's checks for this thread, including the one that throws on
        // network use from the main thread.
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.activity_forgot);
        // initDate needs the views inflated by setContentView; initView then sets up the header
        // and puts the title field into the title view.
        initDate();

        initView();
    }

    // 初始化数据
    private void initDate() {
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_authcode = (EditText) findViewById(R.id.et_authcode);
        et_password = (EditText) findViewById(R.id.et_password);

        // 获取验证码
        btn_getauthcode = (TextView) findViewById(R.id.btn_getauthcode);
        btn_getauthcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getauthcode();
            }
        });

        // 忘记密码
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = et_phonenum.getText().toString().trim();
                String authcode = et_authcode.getText().toString().trim();
                // The inputs are trimmed here, whereas getauthcode sends the phone number
                // untrimmed.
                String password = et_password.getText().toString().trim();
                // 从服务器获取数据
                register(username, password, authcode);
            }
        });
    }

    private void initView() {
        //返回键
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题
        TextView textView = (TextView) findViewById(R.id.tv_head_title);
        textView.setText(title);
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
    }

    // 获取验证码的方法
    private void getauthcode() {
        String username = et_phonenum.getText().toString();
        // Only emptiness is checked; any non-empty text is sent as the phone number.
        if (username.equals("")) {
            Toast.makeText(ForgotActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            String url = codeUrl + "?user.phone=" + Uri.encode(username);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    UserGson userGson = gson.fromJson(result, UserGson.class);
                    if (userGson.getResult() == 1) {
                        // 60000 ms with 1000 ms ticks gives a 60-second lockout that updates once
                        // per second.
                        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(btn_getauthcode, 60000, 1000);
                        mCountDownTimerUtils.start();
                    } else {
                        Toast.makeText(ForgotActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    }
                }

                // A network failure is ignored: no toast is shown and no countdown starts.
                @Override
                public void onFailure(HttpException e, String s) {
                }
            });

        }
    }

    // 点击提交按钮之后的执行方法
    private void register(String username, String password, String authcode) {
        // Every value goes through Uri.encode, so symbols in the password do not break the query.
        String url = submitUrl + "?user.username=" + Uri.encode(username) + "&user.password=" + Uri.encode(password) + "&user.vaildCode=" + Uri.encode(authcode);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Gson gson = new Gson();
                UserGson userGson = gson.fromJson(result, UserGson.class);
                getstr(userGson);
            }

            // A failure is silent, and the form stays filled for another try.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });

    }

    private void getstr(UserGson user) {
        // A result other than 1 does nothing, leaving the form open without any feedback.
        if (user.getResult() == 1) {
            Toast.makeText(this, user.getMsg(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
