/*
 * Shows one suggestion to the river chief and lets the chief send a reply. onCreate binds the
 * views in initView, then internet fetches the suggestion by the "id" extra. suggestData parses
 * the response into SuggestView, and setsuggestView fills the detail fields; it hides the reply
 * box and the submit button when the state is "已回复". The submit button calls Suggest(), which
 * rejects an empty reply, URL-encodes the text, posts it with the id, shows the server's msg and
 * closes the screen only when the result is 1. An input filter drops single-space insertions into
 * the reply box.
 */
package com.allarix.river.chiefactivitys;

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
import com.allarix.river.bean.SuggestView;
import com.allarix.river.bean.UserGson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 类别: 建议详情（河长）
 */

public class SuggestChiefViewActivity extends BaseActivity{
    private TextView tv_sernum,tv_datetime,tv_comp_data,tv_rivername,tv_user_name,tv_comp_content,tv_handlestatus;
    private EditText et_handlecontent;
    private ImageView imageView;
    /**
     * Filled by internet() from the intent; Suggest() reads the same extra again into a local
     * variable of the same name.
     */
    private String Suggestid;
    private Button btn_submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_river_sugget);
        // initView must run first, because the response callback writes into the views it binds.
        initView();
        internet();
    }

    private void Suggest() {
        String huifu = et_handlecontent.getText().toString();
        // Only a completely empty reply is rejected here, with a toast and no request.
        if (huifu.equals("")){
            Toast.makeText(this, "请输入处理结果", Toast.LENGTH_SHORT).show();
        }else {
            String Suggestid = getIntent().getStringExtra("id");
            // 回复内容作为查询参数需编码
            String content;
            try {
                // Encoding keeps characters such as & and = inside the reply from breaking the
                // query; for example "a b&c" becomes "a+b%26c".
                content = URLEncoder.encode(huifu, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Java platforms must support UTF-8, so this raw-text fallback is not reached in
                // practice.
                content = huifu;
            }
            // Only the reply text is encoded; the id is appended as received.
            String url = "http://river-service.example//orderApp/feedbackSuggest.action?suggest.id=" + Suggestid + "&suggest.content=" + content;
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network failure the screen and the typed reply stay, so the chief can
                    // submit again.
                    Toast.makeText(SuggestChiefViewActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    UserGson userGson = gson.fromJson(result, UserGson.class);
                    // 成功或被拒都显示服务器的 msg，成功后关闭
                    Toast.makeText(SuggestChiefViewActivity.this, userGson.getMsg(), Toast.LENGTH_SHORT).show();
                    // Any result other than 1 keeps the screen open after showing the message, so
                    // the reply can be edited and resent.
                    if (userGson.getResult() == 1) {
                        finish();
                    }
                }
            });
        }
    }

    private void initView() {
        //自定义头部局
        ImageView img_return =(ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView txt_title = (TextView) findViewById(R.id.tv_head_title);
        txt_title.setText("建议详情");
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        //处理结果
        tv_handlestatus = (TextView) findViewById(R.id.tv_handlestatus);
        et_handlecontent = (EditText) findViewById(R.id.et_handlecontent);

        // The detail fields live in the included layout view_inc_compinfo, so they are looked up
        // through that view.
        View view_inc_compinfo = findViewById(R.id.view_inc_compinfo);
        tv_datetime =(TextView) view_inc_compinfo.findViewById(R.id.tv_datetime);
        tv_comp_data = (TextView) view_inc_compinfo.findViewById(R.id.tv_comp_data);
        tv_rivername = (TextView) view_inc_compinfo.findViewById(R.id.tv_rivername);
        tv_comp_content = (TextView) view_inc_compinfo.findViewById(R.id.tv_comp_content);
        tv_user_name = (TextView) view_inc_compinfo.findViewById(R.id.tv_user_name);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //处理结果
                Suggest();
            }
        });
        // Attaches the space filter defined in the field below.
        et_handlecontent.setFilters(new InputFilter[]{ filter});
    }
    private void internet() {
        // The id is kept in the field as well as being used in the request URL.
        Suggestid = getIntent().getStringExtra("id");
        String url = "http://river-service.example//orderApp/jViewSuggest.action?suggest.id="+Suggestid;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                suggestData(result);
            }
        });
    }
    private void suggestData(String json){
        Gson gson = new Gson();
        SuggestView suggestView = gson.fromJson(json, SuggestView.class);
        setsuggestView(suggestView);
    }
    private void setsuggestView(SuggestView suggestView) {
        // The suggestion title is shown in tv_user_name; the other views hold the date, the river
        // name and the content.
        tv_user_name.setText(suggestView.suggest.title);
        tv_comp_data.setText(suggestView.suggest.create_date);
        tv_rivername.setText(suggestView.suggest.river.name);
        tv_comp_content.setText(suggestView.suggest.content);
        // An exact match on the state text: only the replied state hides the reply controls, and
        // every other state leaves them visible.
        if (suggestView.suggest.state_name.equals("已回复")){
            btn_submit.setVisibility(View.GONE);
            et_handlecontent.setVisibility(View.GONE);
        }
    }
    // 过滤单个空格输入
    private InputFilter filter=new InputFilter() {
        // Returning "" discards the inserted text, and returning null accepts it unchanged. Typing
        // one space gives a source of " ", which is dropped; pasting "a b" does not equal " ", so
        // it is kept.
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if(source.equals(" ")){
                return "";
            }
            return null;
        }
    };
}
