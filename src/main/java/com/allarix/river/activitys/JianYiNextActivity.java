/*
 * Collects a river suggestion and posts it to the server: a title, free text, optional issue
 * checkboxes grouped by category, and a target reach picked through two chained spinners. onCreate
 * wires the views, builds the category labels, and requests the reaches one level below the river
 * named in the intent. Picking a reach in the first spinner loads its child reaches into the
 * second. Both spinners overwrite the shared river_id and chief_id fields, which start from intent
 * extras and are what Submint checks and submit sends. Checked issue labels are appended to the
 * content text just before the request.
 */
package com.allarix.river.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.allarix.river.bean.home.HomeRiver;
import com.allarix.river.utils.AccountSP;
import com.allarix.river.view.AutoNextLineLinearlayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JianYiNextActivity extends BaseActivity {
    private TextView textView;
    private ImageView imageView;
    private EditText etaddress;
    private EditText etcomplaintstitle;
    private EditText etcomplaintscontent;
    private Button btn_submit;
    private TextView txtchooseimg;
    private LinearLayout llimgview;
    private ProgressDialog progressDialog;
    private Context mContext;
    private LinearLayout lllables;
    private AutoNextLineLinearlayout llbchecks;
    /**
     * Maps each category label to its issue names; InitCheckBox and addview both read it, and
     * HashMap iteration decides the label order, not the put order.
     */
    private HashMap<String, String[]> map = new HashMap<>();
    private List<String> paths = new ArrayList<>();
    private Spinner sphedao;
    private Spinner sphedao2;
    /**
     * River_id and chief_id use 0 for "not loaded", and Submint refuses to send while either is 0;
     * spinner selections overwrite both.
     */
    private int river_id = 0;
    private int chief_id = 0;
    private String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianyinext);
        mContext = this;
        initView();
        InitCheckBox();
        River();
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
        txtchooseimg = (TextView) findViewById(R.id.txtchooseimg);
        llimgview = (LinearLayout) findViewById(R.id.llimgview);
        sphedao = (Spinner) findViewById(R.id.sphedao);
        sphedao2 = (Spinner) findViewById(R.id.sphedao2);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submint();
            }
        });
        // Defaults to 0 when the extra is missing, which blocks submission until a spinner
        // supplies a chief.
        chief_id = getIntent().getIntExtra("chiefid", 0);
        // Integer.parseInt throws NumberFormatException if the "id" extra is absent or not
        // numeric, so callers must pass it as a numeric string.
        river_id = Integer.parseInt(getIntent().getStringExtra("id"));
        etaddress.setText(getIntent().getStringExtra("rivername"));
        // Both text fields share the filter below, which drops an inserted single space.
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
        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            final TextView txt = new TextView(mContext);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param1.setMargins(10, 0, 10, 0);
            txt.setText(entry.getKey());
            // The tag holds 0 for an unselected label and 1 for a selected one; addview rebuilds
            // the checkbox list from these tags.
            txt.setTag(0);
            txt.setBackgroundColor(Color.WHITE);
            final String[] items = entry.getValue();
            txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Selecting appends only this category's boxes at the end of the list;
                    // deselecting rebuilds the whole list, so boxes of the other selected
                    // categories come back as new, unchecked boxes.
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
                        addview();
                    }
                }
            });
            lllables.addView(txt, param1);
        }
    }

    /**
     * Clears every checkbox and recreates them for each label tagged 1, in label order. For
     * example, with 水体 and 河面 selected, deselecting 河面 leaves two fresh boxes, 气味异常 and 颜色异常.
     */
    private void addview() {
        llbchecks.removeAllViews();
        int count = lllables.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView txt = (TextView) lllables.getChildAt(i);
            if (Integer.parseInt(txt.getTag().toString()) == 1) {
                String items[] = map.get(txt.getText());

                for (String str : items) {
                    CheckBox cb = new CheckBox(mContext);
                    cb.setText(str);
                    llbchecks.addView(cb);
                }
            }
        }
    }

    private void River() {
        Nextriver();
    }

    private void Nextriver() {
        // Asks for the level below the one passed in, e.g. an intent level of 1 requests
        // r_level=2; a missing extra gives 1.
        int level = getIntent().getIntExtra("level", 0) + 1;
        String id = getIntent().getStringExtra("id");
        String url = "http://water.example//riversApp/jNextReaches.action?rivers.id=" + id + "&rivers.r_level=" + level;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            // A failed request leaves the spinners empty, so river_id and chief_id keep their
            // intent values.
            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Gson gson = new Gson();
                HomeRiver riverdata = gson.fromJson(result, HomeRiver.class);
                spbing(riverdata.rivers_list);
            }
        });
    }

    /**
     * Builds a name array parallel to the list, so spinner position i maps back to list.get(i) in
     * the listener.
     */
    private void spbing(final ArrayList<HomeRiver.HomeRiverData> list) {
        String item[] = new String[list.size()];
        HashMap<String, Integer> hedao = new HashMap<>();
        for (int i = 0; i < item.length; i++) {
            item[i] = list.get(i).name;
            hedao.put(list.get(i).name, list.get(i).id);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.spinner_cate_item, item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        sphedao.setAdapter(adapter);
        sphedao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both ids are set from this reach before its children load, so if the child list
                // is empty or never arrives, this reach is what gets submitted.
                chief_id = list.get(i).chief.id;
                river_id = list.get(i).id;
                // Chains the second level: the children of the picked reach are fetched and bound
                // to sphedao2.
                nextriver(list.get(i).id, list.get(i).r_level);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void nextriver(int id, int level) {
        // The child level is computed from the reach's own r_level, e.g. a reach at level 2
        // requests r_level=3.
        String url = "http://water.example//riversApp/jNextReaches.action?rivers.id=" + id + "&rivers.r_level=" + (level + 1);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Gson gson = new Gson();
                HomeRiver riverdata = gson.fromJson(result, HomeRiver.class);
                spbing2(riverdata.rivers_list);
            }
        });
    }

    /**
     * Same binding as spbing but for the second spinner; a selection here only updates the ids and
     * loads nothing further.
     */
    private void spbing2(final ArrayList<HomeRiver.HomeRiverData> list) {
        String item[] = new String[list.size()];
        HashMap<String, Integer> hedao = new HashMap<>();
        for (int i = 0; i < item.length; i++) {
            item[i] = list.get(i).name;
            hedao.put(list.get(i).name, list.get(i).id);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.spinner_cate_item, item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sphedao2.setAdapter(adapter);
        sphedao2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Because this listener runs after the first spinner's, a second-level pick
                // overrides the ids the first spinner set.
                river_id = list.get(i).id;
                chief_id = list.get(i).chief.id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Returning "" drops the insertion and null keeps it, so only a replacement equal to
            // one space is removed; longer text with spaces still passes.
            return
                    source.equals(" ")
                            ? "" : null;
        }
    };

    /**
     * Checks title, content, river_id and chief_id in that order; the first failure shows its
     * toast and nothing is sent.
     */
    private void Submint() {
        String content = etcomplaintscontent.getText().toString();
        String title = etcomplaintstitle.getText().toString();
        String user_id = AccountSP.getString("id");
        if (title.equals("")) {
            Toast.makeText(mContext, "请输入建议标题", Toast.LENGTH_SHORT).show();
        } else {
            if (content.equals("")) {
                Toast.makeText(mContext, "请输入建议情况", Toast.LENGTH_SHORT).show();
            } else {
                if (river_id == 0) {
                    Toast.makeText(mContext, "没有加载到河流", Toast.LENGTH_SHORT).show();
                } else {
                    if (chief_id == 0) {
                        Toast.makeText(mContext, "没有加载到河道", Toast.LENGTH_SHORT).show();
                    } else {
                        submit(content, user_id);
                    }
                }
            }
        }
    }

    private void submit(String content, String user_id) {

        String ordertitle = etcomplaintstitle.getText().toString();
        // Appends each checked label plus a comma directly after the user text. For example, "堵塞"
        // with 气味异常 and 颜色异常 checked becomes "堵塞气味异常,颜色异常,".
        int k = llbchecks.getChildCount();
        for (int i = 0; i < k; i++) {
            CheckBox cb = (CheckBox) llbchecks.getChildAt(i);
            if (cb.isChecked()) {
                content += cb.getText() + ",";
            }
        }
        // These account values are the ones LoginActivity stores after a successful login.
        String usertype = AccountSP.getString("user_type");
        String userid = AccountSP.getString("id");
        // user text is encoded so it cannot add or break query parameters
        String url = "http://water.example//orderApp/submitSuggest.action?" + "suggest.river_id=" + river_id
                + "&suggest.chief_id=" + chief_id + "&suggest.title=" + Uri.encode(ordertitle) + "&suggest.content=" + Uri.encode(content) + "&suggest.user_id=" + userid + "&suggest.type=" + usertype;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                processData(result);
            }
        });
    }

    private void processData(String result) {
        Gson gson = new Gson();
        UserGson userGson = gson.fromJson(result, UserGson.class);
        hideProgressDialog();
        // A result of 1 closes the screen; any other result shows the server message and keeps the
        // form for another try.
        if (userGson.getResult() == 1) {
            Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(mContext, userGson.getMsg(), Toast.LENGTH_SHORT).show();

        }
    }


    public void hideProgressDialog() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The first call creates an indeterminate, non-cancelable dialog; later calls update title and
     * message only while it is showing, so a hidden dialog reappears with its old text.
     */
    public void showProgressDialog(String title, String message) {

        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mContext, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }

        progressDialog.show();
    }
}
