/*
 * Shows the daily-question articles in a pull-to-refresh list and opens InfoDetailActivity for a
 * tapped article. onCreateView reuses or inflates the shared news layout and registers this
 * fragment as the refresh listener. It then sets the click handler and loads once with isRrefresh
 * false. A swipe calls onRefresh, which loads again with true. Each successful reply is parsed
 * into dayqadata and bound through a new dayqaAdapter, which recycles row views with a ViewHolder.
 * The raw JSON is also stored through CacheUtils.
 */
package com.allarix.river.frament.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.DetailActivity.InfoDetailActivity;
import com.allarix.river.R;
import com.allarix.river.bean.Newsltem;
import com.allarix.river.bean.info.Dayqa;
import com.allarix.river.utils.CacheUtils;

import java.util.ArrayList;

/*
    每日一问
 */
public class DayqaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView textView;
    private ListView list;
    private ArrayList<Newsltem.News> dayqadata;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The inflated root is cached in a field, so a recreated fragment view reuses it instead
        // of inflating again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_news_info, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, so the cached root is detached from its previous
        // container first.
        if (parent != null) {
            parent.removeView(view);
        }
        mContext = getActivity();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_swipe_refresh);
        list = (ListView) view.findViewById(R.id.vp_news);
        // Swipe gestures on the layout reach this fragment through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        initData();
        // false here: no spinner is showing on the first load, so neither callback has one to
        // stop.
        getDataFromServer(false);
        return view;
    }


    private void initData() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler reads dayqadata when the row is tapped, so it uses the list from the
                // latest reply, in adapter order.
                Newsltem.News news = dayqadata.get(position);
                Intent detailIntent = new Intent(mContext, InfoDetailActivity.class);
                // Only the article id is passed, converted to a string.
                detailIntent.putExtra("id", String.valueOf(news.id));
                mContext.startActivity(detailIntent);
            }
        });

    }

    /**
     * 从服务器获取数据
     * */
    private void getDataFromServer(final boolean isRrefresh) {
        HttpUtils httpUtils = new HttpUtils();
        // The info.type query value picks the category: 3 here, while the news and notice screens
        // use 1 and 2.
        final String dayqa_url = "http://river.example//infoApp/jInfoList.action?info.type=3";
        httpUtils.send(HttpRequest.HttpMethod.POST, dayqa_url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                dayqaData(result);
                //CacheUtils 利用工具类设置缓存
                CacheUtils.setCache("http://river.example//riversApp/topRiversList.action", result, mContext);
                // The spinner appears only after a user swipe, so it is cleared only for refresh
                // loads; success and failure both clear it.
                if (isRrefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure is only logged; the list keeps its previous contents.
                error.printStackTrace();
                if (isRrefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    public void dayqaData(String json) {
        Gson gson = new Gson();
        Dayqa dayqa = gson.fromJson(json, Dayqa.class);
        setriver(dayqa.info_list);
    }

    private void setriver(ArrayList<Newsltem.News> info_list) {
        dayqadata =info_list;
        // Each reply installs a new adapter, so every refresh redraws all rows.
        list.setAdapter(new dayqaAdapter());
    }


    @Override
    public void onRefresh() {
        getDataFromServer(true);
    }

    class dayqaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dayqadata.size();
        }

        @Override
        public Newsltem.News getItem(int position) {
            return dayqadata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; the click handler uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; recycled rows keep their
            // ViewHolder in the tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news, null);
                holder = new ViewHolder();

                holder.tv_news_title = (TextView) convertView
                        .findViewById(R.id.tv_news_title);
                holder.tv_news_article = (TextView) convertView
                        .findViewById(R.id.tv_news_article);
                holder.tv_distname = (TextView) convertView
                        .findViewById(R.id.tv_distname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Newsltem.News item = getItem(position);
            holder.tv_news_title.setText(item.title);
            // The middle line shows the summary and the last line the creation date.
            holder.tv_news_article.setText(item.summary);
            holder.tv_distname.setText(item.create_date);
            return convertView;
        }

        /**
         * Holds the row's three text views so recycled rows skip the lookups.
         */
        public class ViewHolder {
            public TextView tv_news_title;
            public TextView tv_news_article;
            public TextView tv_distname;
        }

    }
}
