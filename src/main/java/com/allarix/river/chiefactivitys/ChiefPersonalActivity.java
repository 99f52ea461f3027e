/*
 * Runs the personal centre for a logged-in river chief: a menu of rows that open other screens,
 * the app version, and a count of unhandled items. onCreate wires every menu row and the logout
 * text to this activity's onClick, which dispatches on the view id. It then fires two POST
 * requests. One checks that the stored username is still accepted as a chief and, if not, clears
 * the stored account and returns to login; the other fetches the unhandled count for the stored
 * chief id. onResume rewrites the name and post from AccountSP each time the screen comes back
 * into view.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.AdminPhoneActivity;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.activitys.ChangePasswordActivity;
import com.allarix.river.activitys.DepListActivity;
import com.allarix.river.activitys.LoginActivity;
import com.allarix.river.frament.RecordlistFrament;
import com.allarix.river.sign.SignInActivity;
import com.allarix.river.system.HZApplication;
import com.allarix.river.useractivitys.MycollectActivity;
import com.allarix.river.utils.AccountSP;

import org.json.JSONObject;

/**
 * Implements OnClickListener so a single switch in onClick serves all menu rows and the logout
 * text.
 */
public class ChiefPersonalActivity extends BaseActivity implements OnClickListener{
    private Context mContext;
    private TextView textView;
    private ImageView imageView;
    private TextView chief_text;
    private RelativeLayout rel_chief_sign;
    private RelativeLayout rel_chief_record,rel_chief_mail, rel_chief_duban,rel_about, rel_log,password;
    private RelativeLayout mycontent,rel_me_tx,rel_me_tousu,rel_me_jianyi,rel_chief_complaint,rel_jianyi,rel_dep_tx;
    /**
     * Shows the unhandled count. Only the getserver callback writes it, and only when the count is
     * above zero, so otherwise it keeps the text from the layout.
     */
    private TextView tvweichuli;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_river_personal);
        //添加Activity到堆栈
        HZApplication.getInstance().addActivity(this);
        mContext = this;
        initView();
        // Both requests run after initView because their callbacks write to views it looks up. The
        // two are independent and may finish in either order.
        vaildChief();
        getserver();
    }

    /**
     * Asks the server whether the stored username is still valid as a chief. Any result code other
     * than 1 shows the server's msg, wipes the account store and replaces this screen with the
     * login screen. A reply that is not JSON or lacks the fields, or a network failure, leaves the
     * user on this screen with nothing shown.
     */
    private void vaildChief() {
        HttpUtils httpUtils = new HttpUtils();
        String username = AccountSP.getString("name");
        String url = "http://river.example//userApp/vaildChief.action?user.username="+username;
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("result");
                            if(code!=1){
                                Toast.makeText(ChiefPersonalActivity.this,object.getString("msg"),Toast.LENGTH_LONG).show();
                                // Cleared before login is opened so no stored name or id survives
                                // the forced logout.
                                AccountSP.clearAll();
                                startActivity(new Intent(ChiefPersonalActivity.this,LoginActivity.class));
                                finish();
                            }
                        }catch (Exception e){

                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    @Override
    protected void onResume() {
        // initData runs on every resume, not only at creation. Values saved to AccountSP while
        // another screen was on top therefore appear when the user comes back.
        initData();
        super.onResume();
    }

    private void initData() {
        // Reads the display name and post saved in AccountSP under these keys and puts them
        // straight into the two header texts.
        String name = AccountSP.getString("real_name");
        String post = AccountSP.getString("real_post");
        TextView tv_name = findViewById(R.id.tv_name);
        tv_name.setText(name);
        TextView tv_info = findViewById(R.id.tv_info);
        tv_info.setText(post);

    }
    /**
     * Looks up each menu row and registers this activity as its click listener. It also sets up
     * the header, back button, version text and tvweichuli, all before any request is sent from
     * onCreate.
     */
    private void initView() {
        //河长签到
        rel_chief_sign = (RelativeLayout) findViewById(R.id.rel_chief_sign);
        rel_chief_sign.setOnClickListener(this);
        //我的区县河长
        rel_me_tx=(RelativeLayout)findViewById(R.id.rel_me_tx);
        rel_me_tx.setOnClickListener(this);

        //河长巡查记录
        rel_chief_record = (RelativeLayout) findViewById(R.id.rel_chief_record);
        rel_chief_record.setOnClickListener(this);

        //河长交办
        rel_chief_complaint = (RelativeLayout) findViewById(R.id.rel_chief_complaint);
        rel_chief_complaint.setOnClickListener(this);
        //河长建议
        rel_jianyi = (RelativeLayout) findViewById(R.id.rel_jianyi);
        rel_jianyi.setOnClickListener(this);


       //河长邮箱
        rel_chief_mail = (RelativeLayout) findViewById(R.id.rel_chief_mail);
        rel_chief_mail.setOnClickListener(this);

        //河长监督
        rel_chief_duban = (RelativeLayout) findViewById(R.id.rel_chief_duban);
        rel_chief_duban.setOnClickListener(this);

        rel_about = (RelativeLayout) findViewById(R.id.rel_about);
        rel_about.setOnClickListener(this);
        //河长统计
        rel_log=(RelativeLayout)findViewById(R.id.rel_log);
        rel_log.setOnClickListener(this);
        //修改密码
        password=(RelativeLayout)findViewById(R.id.password);
        password.setOnClickListener(this);
        rel_dep_tx=(RelativeLayout)findViewById(R.id.rel_dep_tx);
        rel_dep_tx.setOnClickListener(this);
              //我要投诉
        rel_me_tousu=(RelativeLayout)findViewById(R.id.rel_me_tousu);
        rel_me_tousu.setOnClickListener(this);
       //我的关注
        mycontent=(RelativeLayout)findViewById(R.id.mycontent);
        mycontent.setOnClickListener(this);
      //我要建议
        rel_me_jianyi=(RelativeLayout)findViewById(R.id.rel_me_jianyi);
        rel_me_jianyi.setOnClickListener(this);
        //选择退出登录
        ((TextView) findViewById(R.id.tv_logout)).setOnClickListener(this);

        //加载Title
        textView = (TextView) findViewById(R.id.tv_head_title);
        textView.setText("个人中心");

        //退出当前界面
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        // Makes the header's left image visible and uses it as a back button that only finishes
        // this activity.
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChiefPersonalActivity.this.finish();
            }
        });

       imageView = (ImageView) findViewById(R.id.iv_head_right);
        // Clears whatever drawable the shared header layout shows on the right.
        imageView.setImageDrawable(null);

        chief_text = (TextView) findViewById(R.id.banben);

        //加载App Version
        PackageManager pm = getPackageManager();
        PackageInfo pi;

        try {

            // Looks up this app's own package, which is always installed, so the catch below only
            // logs. versionName is the value declared for the installed package.
            pi = pm.getPackageInfo(getPackageName(), 0);
            chief_text.setText("当前版本号："+pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvweichuli = (TextView) findViewById(R.id.tvweichuli);
    }

    @Override
    public void onClick(View v) {
        // Most cases only open a screen by class. Logout and sign-in do more, and ids without a
        // case do nothing.
        switch(v.getId()) {
            case R.id.password:
                startActivity(new Intent().setClass(mContext, ChangePasswordActivity.class));
                break;
            //退出登录
            case R.id.tv_logout:
                // Same sequence as the forced logout in vaildChief: clear the stored account, open
                // login, then finish so back does not return here.
                AccountSP.clearAll();
                this.startActivity(new Intent(this,LoginActivity.class));
                finish();
                break;
            case R.id.mycontent:
                //我的关注
                startActivity(new Intent().setClass(mContext, MycollectActivity.class));
                break;
            case R.id.rel_me_tousu:
                //我要投诉
                startActivity(new Intent().setClass(mContext, ComplistUserActivity.class));
                break;
            case R.id.rel_me_jianyi:
                //我要建议
                startActivity(new Intent().setClass(mContext, SuggestUserActivity.class));
                break;
            case R.id.rel_me_tx:
                //我的区县河长
                startActivity(new Intent().setClass(mContext,AdminPhoneActivity.class));
                break;
                //河长签到
            case R.id.rel_chief_sign:
                // Sign-in needs GPS. If the GPS provider is enabled the sign-in screen opens
                // directly; otherwise the user is told to turn it on and is sent to the system
                // location settings.
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
// 判断GPS模块是否开启，如果没有则开启
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    startActivity(new Intent().setClass(mContext,SignInActivity.class));

                } else {
                    Toast.makeText(this, "打开GPS服务,再进行签到", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Started for a result with request code 0. The sign-in screen is not opened
                    // from this path.
                    startActivityForResult(intent, 0);
                }
                break;
                //河长统计
            case R.id.rel_log:
                startActivity(new Intent().setClass(mContext, ChiefLogActivity.class));
                break;
                //河长巡查
                case R.id.rel_chief_record:
                    startActivity(new Intent().setClass(mContext, RecordlistFrament.class));
                    break;

                //河长交办
                case R.id.rel_chief_complaint:
                    startActivity(new Intent().setClass(mContext, ComplistChiefActivity.class));
                    break;

                //河长建议
                case R.id.rel_jianyi:
                    startActivity(new Intent().setClass(mContext, SuggestChiefActivity.class));
                    break;
                    //河长邮箱
                case R.id.rel_chief_mail:
                    startActivity(new Intent().setClass(mContext, EmailActivity.class));
                    break;
                    //河长督办
                case R.id.rel_chief_duban:
                    startActivity(new Intent().setClass(mContext, UrgeActivity.class));
                    break;
                    //通讯录
                case R.id.rel_dep_tx:
                    startActivity(new Intent().setClass(mContext, DepListActivity.class));
                    break;
                //河长设置
                case R.id.rel_about:
                    startActivity(new Intent().setClass(mContext, FeedbackActivity.class));
                    break;


        }

    }

    /**
     * Fetches how many items are still unhandled for the stored chief id. A positive count such as
     * 3 is shown as "3条未处理". Zero, a negative value, a malformed reply or a network failure leave
     * tvweichuli untouched.
     */
    private void getserver() {
        HttpUtils httpUtils = new HttpUtils();
        String chief_id = AccountSP.getString("id");
        String url = "http://river.example//orderApp/jNotHandleCount.action?order.chief_id="+chief_id;
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject object = new JSONObject(result);
                            int count = object.getInt("count");
                            if(count>0){
                                tvweichuli.setText(count+"条未处理");
                            }
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

}
