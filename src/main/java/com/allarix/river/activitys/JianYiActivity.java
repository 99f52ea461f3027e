/*
 * Lets a user file a river suggestion: they enter a title and details, toggle category labels to
 * reveal issue checkboxes, and submit everything to a server. onCreate builds the fixed form
 * first, then InitCheckBox creates one label per category from the map, which addview later reads
 * to rebuild the checkboxes. On submit, Submint checks that title and content are not empty before
 * submit builds and sends the request. The JSON reply goes to processData, which closes the screen
 * on success or shows the server message.
 */
package com.allarix.river.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.allarix.river.view.AutoNextLineLinearlayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the intent extras "rivername", "id" and the int "chiefid", and reads the logged-in user's
 * "id" and "user_type" from AccountSP.
 */
public class JianYiActivity extends BaseActivity {

    private TextView textView;
    private ImageView imageView;
    private EditText etaddress;
    private EditText etcomplaintstitle;
    private EditText etcomplaintscontent;
    private Button btn_submit;
    private LinearLayout llimgview;
    private Context mContext;
    private ProgressDialog progressDialog;
    private String filename;
    private LinearLayout lllables;
    private AutoNextLineLinearlayout llbchecks;
    /**
     * Maps each category label to its issue names; addview looks up a selected label's text here,
     * so keys must match the label text exactly.
     */
    private HashMap<String, String[]> map = new HashMap<>();
    private List<String> paths = new ArrayList<>();
    /**
     * Rejects an insertion only when the inserted text is exactly one space, so typed spaces are
     * dropped, while pasted text containing spaces is kept as is.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" "))
                return "";
            // Returning null keeps the input unchanged.
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianyi);
        mContext = this;
        initView();
        InitCheckBox();
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.tv_head_title);
        textView.setText("河道建议");
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        etaddress = (EditText) findViewById(R.id.etaddress);
        etcomplaintstitle = (EditText) findViewById(R.id.etcomplaintstitle);
        etcomplaintscontent = (EditText) findViewById(R.id.etcomplaintscontent);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        llimgview = (LinearLayout) findViewById(R.id.llimgview);
        btn_submit.setOnClickListener(myOnClickListener);
        // Prefills the address with the river name passed in by the caller; if the extra is
        // absent, the field is set to empty.
        etaddress.setText(getIntent().getStringExtra("rivername"));
        etcomplaintstitle.setFilters(new InputFilter[]{filter});
        etcomplaintscontent.setFilters(new InputFilter[]{filter});

    }

    private void InitCheckBox() {
        lllables = (LinearLayout) findViewById(R.id.lllables);
        llbchecks = (AutoNextLineLinearlayout) findViewById(R.id.llbchecks);
        map.put("水体", new String[]{"气味异常", "颜色异常"});
        map.put("河面", new String[]{"杂物漂浮", "油污漂浮", "病死动物"});
        map.put("河中", new String[]{"围网养殖", "泥污淤积", "沉船", "倾倒废土弃渣", "工业固废和危废"});
        map.put("河岸", new String[]{"生活垃圾", "工业垃圾", "建筑垃圾", "农业生产废弃物", "其他杂物堆放"});
        map.put("排污口", new String[]{"污水直排", "废水颜色或气味异常", "新增排污口", "标示未设置"});
        map.put("河长牌", new String[]{"未设置或缺失", "信息更新不及时", "设置不规范"});
        map.put("违章设置", new String[]{"非法占用河道", "涉水违章建(构)筑物"});
        // HashMap iteration order is not insertion order, so the labels may appear in a different
        // order from the put calls above.
        for (final Map.Entry<String, String[]> entry : map.entrySet()) {
            final TextView txt = new TextView(mContext);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param1.setMargins(10, 0, 10, 0);
            txt.setText(entry.getKey());
            // The tag holds the label's selection state: 0 is unselected and 1 is selected;
            // addview reads it back with parseInt.
            txt.setTag(0);
            txt.setBackgroundColor(Color.WHITE);
            final String[] items = entry.getValue();
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selecting a label only appends its boxes after the existing ones, so the box
                    // order follows click order.
                    if (txt.getTag().equals(0)) {
                        for (int j = 0; j < items.length; j++) {
                            CheckBox cb = new CheckBox(mContext);
                            cb.setText(items[j]);
                            llbchecks.addView(cb);
                        }
                        txt.setTag(1);
                        txt.setBackgroundColor(Color.GREEN);
                    } else {
                        txt.setTag(0);
                        txt.setBackgroundColor(Color.WHITE);
                        // Deselecting cannot remove just one group, so every box is dropped and
                        // rebuilt for the labels still selected; the rebuilt boxes start unticked.
                        addview();
                    }
                }
            });
            lllables.addView(txt, param1);
        }

    }

    private void addview() {
        // Clears first, so each remaining group appears once even though boxes were added earlier.
        llbchecks.removeAllViews();
        int count = lllables.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView txt = (TextView) lllables.getChildAt(i);
            // Example: if only the labels for 水体 and 沉船's group 河中 are tagged 1, the panel ends
            // with 2 + 5 = 7 boxes, grouped in the order the labels sit in the layout.
            if (Integer.parseInt(txt.getTag().toString()) == 1) {
                String[] items = map.get(txt.getText());
                for (String str : items) {
                    CheckBox cb = new CheckBox(mContext);
                    cb.setText(str);
                    llbchecks.addView(cb);
                }
            }
        }
    }


    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 按下提交按钮，提交问题
                case R.id.btn_submit:
                    Submint();
                    break;
                default:
                    break;
            }
        }
    };

    // 提交问题
    private void Submint() {
        String content = etcomplaintscontent.getText().toString();
        String title = etcomplaintstitle.getText().toString();
        String user_id = AccountSP.getString("id");
        // Checks the title before the content, so only the first missing field is reported; a
        // value that is not exactly empty passes.
        if (title.equals("")) {
            Toast.makeText(mContext, "请输入建议标题", Toast.LENGTH_SHORT).show();
        } else if (content.equals("")) {
            Toast.makeText(mContext, "请输入建议情况", Toast.LENGTH_SHORT).show();
        } else {
            submit(content, user_id);
        }
    }

    private void submit(String content, String user_id) {
        String ordertitle = etcomplaintstitle.getText().toString();
        String img_path = "";
        // Joins any stored paths with a trailing comma after each one.
        for (String str : paths) {
            img_path += str + ",";
        }
        //获取选择的checkbox
        int k = llbchecks.getChildCount();
        // Each ticked box's text is appended straight after the typed text, each followed by a
        // comma. For example, "水面脏" with 杂物漂浮 and 沉船 ticked becomes "水面脏杂物漂浮,沉船,".
        for (int i = 0; i < k; i++) {
            CheckBox cb = (CheckBox) llbchecks.getChildAt(i);
            if (cb.isChecked())
                content += cb.getText() + ",";
        }
        // A missing extra yields null, which string concatenation writes into the URL as the text
        // "null"; chiefid falls back to 0 instead.
        String riverid = getIntent().getStringExtra("id");
        String usertype = AccountSP.getString("user_type");
        String userid = AccountSP.getString("id");
        int chiefid = getIntent().getIntExtra("chiefid", 0);
        // 用户输入的标题和内容需编码后才能放入查询参数
        String encodedTitle;
        String encodedContent;
        try {
            encodedTitle = URLEncoder.encode(ordertitle, "UTF-8");
            encodedContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the Java platform, so this branch only keeps the raw
            // text as a fallback.
            encodedTitle = ordertitle;
            encodedContent = content;
        }
        // 新建一个请求，请求方式为post
        String url = "http://river.example//orderApp/submitSuggest.action?suggest.river_id="
                + riverid + "&suggest.chief_id=" + chiefid
                + "&suggest.title=" + encodedTitle + "&suggest.content="
                + encodedContent + "&suggest.user_id=" + userid + "&suggest.type=" + usertype;
        // Every field is sent in the query string of a POST with no body; only the title and
        // content are percent-encoded.
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String s) {
                        Toast.makeText(mContext, "请检查网络连接",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 获取服务器传来的json字符串格式的数据
                        String result = responseInfo.result;

                        // 处理result中的数据
                        processData(result);
                    }
                });
    }

    // 处理提交到服务器的result中的数据
    private void processData(String result) {
        Gson gson = new Gson();
        // Gson maps the reply onto UserGson; getResult equal to 1 means success.
        UserGson userGson = gson.fromJson(result, UserGson.class);

        // 解析错误数据
        String msg = userGson.getMsg();
        // 判断有无错误
        if (userGson.getResult() == 1) {
            Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
            // Closing the screen after success prevents the same suggestion from being sent again
            // from this form.
            finish();
        } else {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // 显示进度窗口
    public void showProgressDialog(String title, String message) {
        // The first call creates the dialog as indeterminate and non-cancelable.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mContext, title, message, true,
                    false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    // 隐藏进度窗口
    public void hideProgressDialog() {
        // The null check lets this be called before any dialog was created.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
