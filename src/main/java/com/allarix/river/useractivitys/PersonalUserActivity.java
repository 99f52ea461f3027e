/*
 * Personal centre screen: shows the stored real name and the app version, and routes menu rows to
 * other screens. It also asks the server whether the stored username is still valid. onCreate runs
 * initView to bind views and listeners, then initData to fill in the name, then vaildUser to send
 * the check. If the server answers with any result other than 1, its message is shown, the stored
 * account is cleared, the login screen opens and this screen finishes, the same steps as the
 * logout row. The activity is its own click listener and dispatches on the view id.
 */
package com.allarix.river.useractivitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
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
import com.allarix.river.activitys.LoginActivity;
import com.allarix.river.chiefactivitys.FeedbackActivity;
import com.allarix.river.utils.AccountSP;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 个人中心
 */
public class PersonalUserActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView imageView;
    private TextView textView,chief_text;
    private RelativeLayout rel_me_tousu, rel_me_jianyi, rel_me_sc , rel_me_tx,rel_about;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personaluser);
        mContext = this;
        initView();
        initData();
        vaildUser();
    }
    

	/**
	 * A failed request or a reply that cannot be parsed leaves the user on this screen; only a
	 * parsed result other than 1 logs them out.
	 */
	private void vaildUser(){
		HttpUtils httpUtils=new HttpUtils();
		String username=AccountSP.getString("name");
		String url="http://river-service.example//userApp/vaildUser.action?user.username="+encodeParam(username);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				try {
					JSONObject jsonObject=new JSONObject(result);
					int i=jsonObject.getInt("result");
					// For example, result 0 shows the server's "msg" and sends the user to login.
					if(i!=1){
						Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();						
						// Cleared before the login screen starts, so the next screen finds no
						// stored account.
						AccountSP.clearAll();
						startActivity(new Intent(PersonalUserActivity.this,
								LoginActivity.class));
						PersonalUserActivity.this.finish();
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
		});

	}
    /**
     * UTF-8 form encoding for query values, for example "a b" becomes "a+b". A null value is
     * returned as null, and concatenation then writes the text "null".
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

    private void initData() {
    	// Shows the name saved in AccountSP as is; nothing is fetched from the server for it.
    	String name=AccountSP.getString("real_name");
		TextView tv_info=(TextView) findViewById(R.id.tv_info);
		tv_info.setText(name);
    }
    
    private void initView() {
        rel_me_tousu = (RelativeLayout) findViewById(R.id.rel_me_tousu);
        rel_me_tousu.setOnClickListener(this);
        rel_me_tx = (RelativeLayout) findViewById(R.id.rel_me_tx);
        rel_me_tx.setOnClickListener(this);
        rel_me_jianyi = (RelativeLayout) findViewById(R.id.rel_me_jianyi);
        rel_me_jianyi.setOnClickListener(this);
        rel_me_sc = (RelativeLayout) findViewById(R.id.rel_me_sc);
        rel_me_sc.setOnClickListener(this);
        rel_about = (RelativeLayout) findViewById(R.id.rel_about);
        rel_about.setOnClickListener(this);
        
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalUserActivity.this.finish();
            }
        });
        textView = (TextView) findViewById(R.id.tv_head_title);
        textView.setText("个人中心");
        chief_text = (TextView) findViewById(R.id.banben);
        // Reads versionName for this app's own package. If the lookup throws, the exception is
        // only printed and the label keeps its layout text.
        PackageManager pm = getPackageManager();
		// 得到app的版本信息
		PackageInfo info;
		try {
			info = pm.getPackageInfo(getPackageName(), 0);
			chief_text.setText("当前版本号："+info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView tv_logout=(TextView) findViewById(R.id.tv_logout);
		tv_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The complaint row passes type "0", which makes ComplistUserActivity load complaints. The
        // suggestion row opens SuggestUserActivity with type "1".
        switch (v.getId()) {
        case R.id.tv_logout:
			// Logout clears the stored account before opening the login screen, and finish removes
			// this screen.
			AccountSP.clearAll();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.rel_me_tousu:
            startActivity(new Intent().setClass(PersonalUserActivity.this, ComplistUserActivity.class).putExtra("type", "0"));
            break;
        case R.id.rel_me_jianyi:
            startActivity(new Intent().setClass(PersonalUserActivity.this, SuggestUserActivity.class).putExtra("type", "1"));
            break;
        case R.id.rel_me_sc:
        	startActivity(new Intent().setClass(PersonalUserActivity.this, MycollectActivity.class));
            break;
        case R.id.rel_me_tx:
            startActivity(new Intent().setClass(PersonalUserActivity.this, AdminPhoneActivity.class));
            break;
        case R.id.rel_about:
            startActivity(new Intent().setClass(PersonalUserActivity.this, FeedbackActivity.class));
            break;
        }
    }
}
