/*
 * Shows news articles in a pull-to-refresh list and opens InfoDetailActivity for a tapped article.
 * onCreateView reuses or inflates the shared news layout and registers this fragment for swipes.
 * It starts a first load with isRefresh false and then sets the click handler. onRefresh loads
 * again with true. Each reply is parsed with Gson, stored in aNewdata and bound through a new
 * aNewAdapter. The adapter recycles row views with a ViewHolder and, unlike the other info lists,
 * shows the author name in place of the summary.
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
import com.allarix.river.bean.info.New;

import java.util.ArrayList;

/*
    新闻资讯
 */
public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView textView;
    private ListView list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The inflated root is cached in a field and reused when the fragment's view is recreated.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_news_info, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, so the cached root is removed from its previous
        // container first.
        if (parent != null) {
            parent.removeView(view);
        }
        mContext = getActivity();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_swipe_refresh);
        list = (ListView) view.findViewById(R.id.vp_news);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Rows exist only after a reply sets the adapter, and that reply is handled after this
        // method returns, so the handler set next is in place before any row can be tapped.
        getDataFromServer(false);
        initData();
        return view;
    }

    private void initData() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes aNewdata directly, since the adapter lists it in the same
                // order.
                Newsltem.News newsItem = aNewdata.get(position);
                Intent newsIntent = new Intent(mContext, InfoDetailActivity.class);
                newsIntent.putExtra("id", String.valueOf(newsItem.id));
                mContext.startActivity(newsIntent);
            }
        });
    }
    /**
     * Set by setriver on each successful reply; read by the click handler and by aNewAdapter.
     */
    private ArrayList<Newsltem.News> aNewdata;

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer(final boolean isRefresh) {
        HttpUtils httpUtils = new HttpUtils();
        // info.type=1 selects news; the daily-question and notice screens send 3 and 2 to the same
        // action.
        final String news_url = "http://river.example//infoApp/jInfoList.action?info.type=1";
        httpUtils.send(HttpRequest.HttpMethod.POST, news_url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        newsData(result);
                        // Only a swipe shows the spinner, so it is cleared only for refresh loads,
                        // on both success and failure.
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failure is only logged; the current list stays on screen.
                        error.printStackTrace();
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }
                });
    }

    private void newsData(String json) {
        Gson gson = new Gson();
        New aNew = gson.fromJson(json, New.class);
        setriver(aNew.info_list);
    }

    private void setriver(ArrayList<Newsltem.News> info_list) {
        aNewdata = info_list;
        // Every reply replaces the adapter, so each refresh redraws all rows from the new list.
        list.setAdapter(new aNewAdapter());
    }


    @Override
    public void onRefresh() {
        getDataFromServer(true);
    }

    class aNewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return aNewdata.size();
        }

        @Override
        public Newsltem.News getItem(int position) {
            return aNewdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; clicks are resolved by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; a recycled view carries its
            // ViewHolder in the tag, so its text views are not looked up again.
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
            // This screen shows the author name in the middle field where the other info lists
            // show the summary.
            holder.tv_news_article.setText(item.author_name);
            holder.tv_distname.setText(item.create_date);
            return convertView;
        }

        /**
         * Caches the row's three text views for reuse when a row view is recycled.
         */
        public class ViewHolder {
            public TextView tv_news_title;
            public TextView tv_news_article;
            public TextView tv_distname;
        }

    }


}
