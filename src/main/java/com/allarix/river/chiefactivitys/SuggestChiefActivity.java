/*
 * Shows the suggestions addressed to the signed-in river chief and opens one when it is tapped.
 * The list is fetched by a POST that carries the chief id from AccountSP. onCreate binds the list
 * and pull-to-refresh, sets up the header and row clicks in initData, then starts the first load
 * with internet(false). The response goes from suggestData, which parses it with Gson, to
 * setsuggest, which replaces suggestdata and attaches a new suggestAdapter. The adapter and the
 * row click handler both read that shared list, and a tap opens SuggestChiefViewActivity with the
 * row id as the string extra "id".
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.Suggest;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;

import java.util.ArrayList;

/**
 * 类别: 建议列表（河长）
 */

public class SuggestChiefActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    private ImageView imageView;
    private ListView suggestlist;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows currently shown; null until the first successful load, and replaced as a whole by
     * setsuggest on every load.
     */
    private ArrayList<Suggest.OrdersListData> suggestdata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chief_suggest);
        HZApplication.getInstance().addActivity(this);
        mContext=this;
        suggestlist = (ListView) findViewById(R.id.gv_commplist);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.news_swipe_refresh);
        // The listener must be set before any pull gesture; onRefresh reloads through
        // internet(true).
        swipeRefreshLayout.setOnRefreshListener(this);
        initData();
        // The first load passes false because no refresh spinner was started, so the callbacks
        // leave the spinner alone.
        internet(false);
    }
    private void initData() {
        // 获取头布局并设置
        ImageView img_return =(ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView txt_title = (TextView) findViewById(R.id.tv_head_title);
        txt_title.setText("建议列表");
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        // Clears the right header icon, since this screen has no action there.
        imageView.setImageDrawable(null);
        suggestlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is used directly as the index into suggestdata, with no
                // header offset.
                Suggest.OrdersListData listData = suggestdata.get(i);
                Intent intent = new Intent(mContext, SuggestChiefViewActivity.class);
                // The id is sent as a String because SuggestChiefViewActivity reads it with
                // getStringExtra("id").
                intent.putExtra("id",String.valueOf(listData.id));
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * isRefresh says whether a pull-to-refresh started the spinner, so that only then do the
     * callbacks stop it.
     */
    private void internet(final boolean isRefresh) {
        String user_id = AccountSP.getString("id");
        // The chief id goes in the query string; the POST itself carries no body.
        String url = "http://river-service.example//orderApp/jSuggestListToChief.action?suggest.chief_id="+user_id;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the rows on screen stay as they were.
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
               // The spinner is stopped before parsing, so it does not keep spinning even if the
               // body cannot be shown.
               suggestData(result);
            }
        });
    }
    private void suggestData(String json){
        Gson gson = new Gson();
        Suggest suggest = gson.fromJson(json, Suggest.class);
        // 没有建议时列表为空
        setsuggest(suggest.suggest_list != null ? suggest.suggest_list : new ArrayList<Suggest.OrdersListData>());
    }

    private void setsuggest(ArrayList<Suggest.OrdersListData> suggest_list) {
        // Each load swaps in the new list and a fresh adapter, so the whole list redraws. For
        // example, a response without suggest_list arrives here as an empty list, getCount returns
        // 0 and the screen shows no rows.
        suggestdata=suggest_list;
        suggestlist.setAdapter(new suggestAdapter());
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        internet(true);
    }

    class suggestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads suggestdata at call time, so it always reflects the latest setsuggest.
            return suggestdata.size();
        }

        @Override
        public Suggest.OrdersListData getItem(int position) {
            return suggestdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position, not this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call and fills it from the item at this position.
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
            // The field-to-view mapping differs from the view ids: the title goes into
            // tv_river_name, the content into tv_distname and the river name into tv_name.
            tv_river_name.setText(item.title);
            tv_distname.setText(item.content);
            data.setText(item.create_date);
            tv_name.setText(item.river.name);
            return view;
        }
    }


}
