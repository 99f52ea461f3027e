/*
 * Shows the signed-in user's own complaints or suggestions in a list, chosen by the "type" intent
 * extra ("0" or "1"). onCreate binds the views, then initData builds a POST URL from the stored
 * user id and the URL-encoded search keyword and sends it with xUtils. complistData parses the
 * response with Gson into OrdersList or Suggest according to the same type. setcomplist or
 * setsugglist then store that list in a field, attach a matching adapter and send row taps to a
 * detail screen, while both adapters fill the same row layout from those fields.
 */
package com.allarix.river.useractivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.allarix.river.DetailActivity.ComplistUserDetailActivity;
import com.allarix.river.chiefactivitys.JianyiActivity;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.OrdersList;
import com.allarix.river.bean.Suggest;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;
import com.allarix.river.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SuggestUserActivity extends BaseActivity {


    private ImageView iv_search;
    private Context mContext;
    /**
     * Read again on every initData call; "0" selects the complaint endpoint, title and OrdersList
     * parsing, any other value the Suggest parsing.
     */
    private String type;
    private XListView gv_commplist;
    private TextView txt_title;
    /**
     * Backs complistAdapter and the complaint click listener; replaced by each successful
     * complaint response.
     */
    private ArrayList<OrdersList.OrdersListData> complistdata;
    private EditText et_keyword;
    /**
     * Backs SugglistAdapter and the suggestion click listener; replaced by each successful
     * suggestion response.
     */
    private ArrayList<Suggest.OrdersListData> sugglistdata;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_suggest);
        HZApplication.getInstance().addActivity(this);
        mContext = this;
        // initView must run first because initData reads et_keyword and writes txt_title.
        initView();
        initData();
    }

    private void initView() {
        imageView= (ImageView) findViewById(R.id.iv_head_right);
        // Clears the right-hand header icon so it shows nothing on this screen.
        imageView.setImageDrawable(null);
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_title = (TextView) findViewById(R.id.tv_head_title);
        et_keyword= (EditText) findViewById(R.id.et_keyword);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        gv_commplist = (XListView) findViewById(R.id.gv_commplist);
        // Tapping search reruns the whole load with the current keyword, and the new result
        // replaces the list's adapter.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        // The value stored under AccountSP's "id" key restricts the list to this user's records.
        String user_id = AccountSP.getString("id");
        // Empty when nothing is typed, which sends an empty title parameter.
        String rivername = et_keyword.getText().toString();
        // the keyword is sent as a query parameter, so it must be URL-encoded
        String keyword = rivername;
        try {
            // For example "a b" becomes "a+b" and "&" becomes "%26", so the text cannot split into
            // extra parameters.
            keyword = URLEncoder.encode(rivername, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available; fall back to the raw text
        }
        String url="";
        // "0" titles the screen "My complaints" and "1" titles it "My suggestions", each with its
        // own endpoint.
        if(type.equals("0")){
            txt_title.setText("我的投诉");
             url = "http://river.example//orderApp/jOrderListByUser.action?order.user_id="+user_id+"&order.title=" + keyword;
        }else if(type.equals("1")){
           txt_title.setText("我的建议");
            url = "http://river.example//orderApp/jSuggestListByUser.action?order.user_id="+user_id+"&order.title=" + keyword;
        }
        HttpUtils httpUtils = new HttpUtils();
        // Parameters travel in the query string even though the method is POST; the response body
        // goes straight to complistData.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a "check your network connection" toast is shown, and the
                // current list stays as it is.
                Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                complistData(result);
            }
        });
    }

    /**
     * Parses the JSON with the same type that chose the URL; a null list in the result leaves the
     * current adapter untouched.
     */
    private void complistData(String result) {
        Gson gson = new Gson();
        if(type.equals("0")){
            OrdersList complist = gson.fromJson(result, OrdersList.class);
            System.out.println("解析结果"+complist);
            if (complist.order_list != null) {
                try {
                    // Any exception while attaching the list is dropped, so the previous list
                    // stays visible.
                    setcomplist(complist.order_list);
                } catch (Exception e) {
                }
            }
        }else {
            Suggest sugglist = gson.fromJson(result, Suggest.class);
            if (sugglist.suggest_list!=null){
                try {
                    setsugglist(sugglist.suggest_list);
                }catch (Exception e){}
            }
        }
    }

    /**
     * Each call builds a new adapter and a new click listener over the stored list instead of
     * updating the old adapter.
     */
    public void  setcomplist(ArrayList<OrdersList.OrdersListData> order_list){
        complistdata = order_list;
        gv_commplist.setAdapter(new complistAdapter());
        gv_commplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // position is offset by the list header
                    OrdersList.OrdersListData data = complistdata.get(i - 1);
                    Intent intent = new Intent(SuggestUserActivity.this, ComplistUserDetailActivity.class);
                    // Only the record id is passed, converted to a String by concatenation.
                    intent.putExtra("id",data.id+"");
                    mContext. startActivity(intent);

                }catch (Exception e){

                }
            }
        });
    }
    /**
     * Unlike the complaint path, this hands every displayed field to the detail screen as extras,
     * not just the id.
     */
    public void  setsugglist(ArrayList<Suggest.OrdersListData> order_list){
        sugglistdata = order_list;
        gv_commplist.setAdapter(new SugglistAdapter());
        gv_commplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // position is offset by the list header
                    Suggest.OrdersListData data = sugglistdata.get(i - 1);
                    Intent intent = new Intent(SuggestUserActivity.this, JianyiActivity.class);
                    intent.putExtra("id",data.id+"");
                    intent.putExtra("orders_num",data.orders_num);
                    intent.putExtra("create_date",data.create_date);
                    intent.putExtra("user_name",data.user_name);
                    // A suggestion with no river object throws here, so the catch skips opening
                    // the detail screen.
                    intent.putExtra("river_name",data.river.name);
                    intent.putExtra("content",data.content);
                    intent.putExtra("state_name",data.state_name);
                    mContext. startActivity(intent);

                }catch (Exception e){

                }
            }
        });
    }
    /**
     * Reads complistdata at call time, so the field must be set before the adapter is attached, as
     * setcomplist does.
     */
    class complistAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return complistdata.size();
        }

        @Override
        public OrdersList.OrdersListData getItem(int position) {
            return complistdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_comppublicity, null);
            TextView tv_sernum = (TextView) view.findViewById(R.id.tv_sernum);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            TextView tv_river_name = (TextView) view.findViewById(R.id.tv_river_name);
            TextView tv_distname = (TextView) view.findViewById(R.id.tv_distname);
            TextView data = (TextView) view.findViewById(R.id.data);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            OrdersList.OrdersListData ordersListData = getItem(position);
            tv_sernum.setText(ordersListData.orders_num);
            tv_status.setText(ordersListData.state_name);
            // The view named tv_river_name shows the record's title, tv_distname its content and
            // tv_name the river's name.
            tv_river_name.setText(ordersListData.title);
            tv_distname.setText(ordersListData.content);
            data.setText(ordersListData.create_date);
            tv_name.setText(ordersListData.river.name);
            return view;
        }
    }
    /**
     * Same row layout and field mapping as complistAdapter, but reading sugglistdata.
     */
    class SugglistAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sugglistdata.size();
        }

        @Override
        public Suggest.OrdersListData getItem(int position) {
            return sugglistdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_comppublicity, null);
            TextView tv_sernum = (TextView) view.findViewById(R.id.tv_sernum);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            TextView tv_river_name = (TextView) view.findViewById(R.id.tv_river_name);
            TextView tv_distname = (TextView) view.findViewById(R.id.tv_distname);
            TextView data = (TextView) view.findViewById(R.id.data);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            Suggest.OrdersListData ordersListData = getItem(position);
            tv_sernum.setText(ordersListData.orders_num);
            tv_status.setText(ordersListData.state_name);
            tv_river_name.setText(ordersListData.title);
            tv_distname.setText(ordersListData.content);
            data.setText(ordersListData.create_date);
            tv_name.setText(ordersListData.river.name);
            return view;
        }
    }

}
