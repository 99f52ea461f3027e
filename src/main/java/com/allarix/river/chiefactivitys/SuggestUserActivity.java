/*
 * Lists the suggestions the signed-in user has submitted, with keyword search and pull-to-refresh.
 * initView binds the header, the refresh layout, the keyword box, the search icon and the list.
 * initData builds a POST query from the stored user id and the URL-encoded keyword as a title
 * filter, then passes the response to complistData. complistData parses it with Gson and gives a
 * non-null list to setsugglist. setsugglist replaces sugglistdata, attaches a new SugglistAdapter
 * and sets a click handler that opens JianyiActivity with the row id. The first load and the
 * search icon call initData(false), and pull-to-refresh calls initData(true).
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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

/**
 * 类别: 建议列表（用户）
 */

public class SuggestUserActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private ImageView iv_search;
    private TextView txt_title;
    /**
     * Set from the intent's "type" extra on each initData call.
     */
    private String type;
    private Context mContext;
    private ImageView imageView;
    private XListView gv_commplist;
    private EditText et_keyword;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows of the user's suggestions; null until a response with a list arrives, and read by
     * SugglistAdapter and the click handler.
     */
    private ArrayList<Suggest.OrdersListData> sugglistdata;
    /**
     * Backing list for complistAdapter.
     */
    private ArrayList<OrdersList.OrdersListData> complistdata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_suggest);
        HZApplication.getInstance().addActivity(this);
        mContext=this;
        initView();
        // Must follow initView, because initData reads et_keyword and writes txt_title.
        initData(false);
    }
    private void initView() {
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        // 获取头布局并设置
        ImageView img_return =(ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txt_title = (TextView) findViewById(R.id.tv_head_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.news_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        gv_commplist = (XListView) findViewById(R.id.gv_commplist);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search reruns the same request with the current keyword; false because no
                // refresh spinner is running.
                initData(false);
            }
        });
    }

    private void initData(final boolean isRefresh) {
        type = getIntent().getStringExtra("type");

        String user_id = AccountSP.getString("id");
        // An empty box gives an empty title parameter, so the query ends in "suggest.title=".
        String rivername = et_keyword.getText().toString();
        // 关键字作为查询参数需编码
        try {
            // For example "a b" becomes "a+b"; if encoding threw, the raw keyword would be sent.
            rivername = URLEncoder.encode(rivername, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // 条件查询
            txt_title.setText("我的建议");
            // The user id and the encoded keyword are both passed in the query string; the POST
            // has no body.
            String url = "http://river-service.example//orderApp/jSuggestListByChief.action?suggest.user_id="+user_id+"&suggest.title="+rivername;
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed refresh only stops the spinner, and the existing rows stay.
                    if (isRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (isRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Parsing runs only after the spinner has been stopped.
                    complistData(result);

                }
            });
    }
    private void complistData(String json){
        Gson gson = new Gson();
        Suggest suggest = gson.fromJson(json, Suggest.class);
        // When the response has no suggest_list, the previous rows stay on screen; for example, a
        // search whose response has no list leaves the earlier results visible.
        if (suggest.suggest_list!=null) {
            try {
                // Any exception while rebinding the list is caught and dropped, leaving the screen
                // as it was.
                setsugglist(suggest.suggest_list);
            } catch (Exception e) {
            }
        }
}

    /**
     * Each call installs a new adapter and a new click listener over the given list.
     */
    public void setsugglist(ArrayList<Suggest.OrdersListData> order_list) {
        sugglistdata=order_list;
        gv_commplist.setAdapter(new SugglistAdapter());
        gv_commplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i-1 maps the first data row (i=1) to element 0. Tapping the leading row
                // (i=0) gives index -1, which throws and is silently caught.
                try{
                    // 减去列表头部项
                    Suggest.OrdersListData listData = sugglistdata.get(i-1);
                    Intent intent = new Intent(mContext, JianyiActivity.class);
                    // Passed as a String so the receiver can read it as a string extra.
                    intent.putExtra("id",String.valueOf(listData.id));
                    mContext.startActivity(intent);
                }catch (Exception e){

                }
            }
        });
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull-to-refresh repeats the current search and stops the spinner when the request
        // ends.
        initData(true);
    }
    /**
     * 我的建议
     */
    class SugglistAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads sugglistdata at call time, so it reflects the latest setsugglist.
            return sugglistdata.size();
        }

        @Override
        public Suggest.OrdersListData getItem(int position) {
            return sugglistdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the same row layout as the chief's list. The title goes into tv_river_name, the
            // content into tv_distname and the river name into tv_name.
            View view = View.inflate(mContext, R.layout.item_comppublicity, null);
            TextView tv_sernum = (TextView) view.findViewById(R.id.tv_sernum);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            TextView tv_river_name = (TextView) view.findViewById(R.id.tv_river_name);
            TextView tv_distname = (TextView) view.findViewById(R.id.tv_distname);
            TextView data = (TextView) view.findViewById(R.id.data);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            //获取建议对象
            Suggest.OrdersListData item = getItem(position);
            tv_sernum.setText(item.orders_num);
            tv_status.setText(item.state_name);
            tv_river_name.setText(item.title);
            tv_distname.setText(item.content);
            data.setText(item.create_date);
            tv_name.setText(item.river.name);
            return view;
        }
    }
    /**
     * 投诉建议
     */
    class complistAdapter extends BaseAdapter {
        /**
         * Same row layout and field mapping as SugglistAdapter, but over work-order rows from
         * complistdata.
         */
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
            // As with the other adapter, every row reports id 0.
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
            //获取工单对象
            OrdersList.OrdersListData item = getItem(position);
            tv_sernum.setText(item.orders_num);
            tv_status.setText(item.state_name);
            tv_river_name.setText(item.title);
            tv_distname.setText(item.content);
            data.setText(item.create_date);
            tv_name.setText(item.river.name);
            return view;
        }
    }

}
