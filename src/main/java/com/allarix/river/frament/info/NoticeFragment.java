/*
 * Shows notices in a pull-to-refresh list and opens InfoDetailActivity for a tapped notice.
 * onCreateView reuses or inflates the shared news layout and registers this fragment for swipes.
 * It sets the click handler and starts a first load with isRrefresh false. A swipe calls
 * onRefresh, which reloads with true. Each reply is parsed with Gson into noticedata and bound
 * through a new noticeAdapter, which recycles row views with a ViewHolder.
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
import com.allarix.river.bean.info.Notice;

import java.util.ArrayList;

/*
    通知公告
 */
public class NoticeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView textView;
    private ListView list;
    private ArrayList<Newsltem.News> noticedata;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The root is inflated once and kept in a field, so later calls reuse it.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_news_info, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, so the cached root is detached before being returned
        // again.
        if (parent != null) {
            parent.removeView(view);
        }
        mContext = getActivity();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_swipe_refresh);
        list = (ListView) view.findViewById(R.id.vp_news);
        // The fragment receives swipe gestures through its own onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        initData();
        // false because the first load shows no spinner, so neither callback has one to clear.
        getDataFromServer(false);
        return view;
    }

    private void initData() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler reads noticedata when the row is tapped, so it uses the list set by
                // the latest reply.
                Newsltem.News news = noticedata.get(position);
                Intent detailIntent = new Intent(mContext, InfoDetailActivity.class);
                // Only the notice id is passed, converted to a string.
                detailIntent.putExtra("id", String.valueOf(news.id));
                mContext.startActivity(detailIntent);
            }
        });

    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer(final boolean isRrefresh) {
        HttpUtils httpUtils = new HttpUtils();
        // info.type=2 selects notices; the news and daily-question screens use 1 and 3 on the same
        // action.
        final String notice_url = "http://river.example//infoApp/jInfoList.action?info.type=2";
        httpUtils.send(HttpRequest.HttpMethod.POST, notice_url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                noticeData(result);
                // Only a user swipe shows the spinner, so it is cleared only for refresh loads.
                if (isRrefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (isRrefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    private void noticeData(String json) {
        Gson gson = new Gson();
        Notice notice = gson.fromJson(json, Notice.class);
        setriver(notice.info_list);
    }

    private void setriver(ArrayList<Newsltem.News> info_list) {
        noticedata = info_list;
        // Each reply installs a new adapter, so every refresh redraws all rows from the new list.
        list.setAdapter(new noticeAdapter());
    }

    @Override
    public void onRefresh() {
        getDataFromServer(true);
    }

    class noticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return noticedata.size();
        }

        @Override
        public Newsltem.News getItem(int position) {
            return noticedata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; the click handler relies on position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is given; recycled views carry their
            // ViewHolder in the tag, which saves repeated findViewById calls.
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
            // The middle field shows the summary and the last field the creation date.
            holder.tv_news_article.setText(item.summary);
            holder.tv_distname.setText(item.create_date);
            return convertView;
        }

        /**
         * Keeps the row's three text views so a recycled row can be refilled without new lookups.
         */
        public class ViewHolder {
            public TextView tv_news_title;
            public TextView tv_news_article;
            public TextView tv_distname;
        }

    }

}
