/*
 * Lists the signed-in chief's diaries, optionally limited to a date range. onCreate sets up the
 * header (back, plus a button that opens ChiefLogAddActivity), hooks pull-to-refresh, loads the
 * list at once and builds two date pickers whose selections fill stime and etime.
 * getDataFromServer posts the chief id, plus both dates when both are set, and hands the reply to
 * DiaryListData. DiaryListData parses the reply with Gson and installs a fresh diaryAdapter over
 * diarydata. Tapping a row opens LogdetailActivity with the diary id, and the back key closes an
 * open picker before leaving.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.DiaryList;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChiefLogActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    private ListView listView;
    /**
     * Replaced wholesale by setdiarylist on each reply. Both the adapter and the row click read
     * it.
     */
    private ArrayList<DiaryList.Diary> diarydata;
    /**
     * 下拉刷新布局
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built in start() and end() during onCreate. onKeyDown reads both, so they must exist before
     * the back key is handled.
     */
    TimePickerView start;
    TimePickerView end;
    private TextView start_time;
    private TextView end_time;
    private Button queding;
    /**
     * etime and stime stay null until picked. Only when both are set does the request include the
     * date range.
     */
    private String etime;
    private String stime;
    public ImageView iv_head_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_chieflog);
        //将每个Activity加进List方便管理
        HZApplication.getInstance().addActivity(this);
        mContext = this;
        listView = ((ListView) findViewById(R.id.list_item));
        initView();
        swipeRefreshLayout = ((SwipeRefreshLayout)
                findViewById(R.id.news_swipe_refresh));
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load passes false because no pull started a spinner. The reply arrives later
        // on the callback, after onCreate has finished wiring the views.
        getDataFromServer(false);
        initData();
        //日期选择
        start();
        end();
    }

    private void initData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The local variable shadows the field of the same name, hence the
                // ChiefLogActivity.this qualifier to reach the list.
                DiaryList.Diary diarydata = ChiefLogActivity.this.diarydata.get(position);
                Intent intent = new Intent(mContext, LogdetailActivity.class);
                // Sent as a String extra, so id 7 becomes "7".
                String diary_id = String.valueOf(diarydata.id);
                intent.putExtra("id", diary_id);
                mContext.startActivity(intent);
            }
        });
        queding = (Button) findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-queries with whatever stime and etime hold. If only one date has been chosen,
                // the range is left out and the full list returns.
                getDataFromServer(false);
            }
        });
    }


    private void initView() {
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView head_title = (TextView) findViewById(R.id.tv_head_title);
        head_title.setText("河长日记");
        iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
        iv_head_right.setImageResource(R.drawable.xinjian);
        iv_head_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(mContext, ChiefLogAddActivity.class));
            }
        });

    }

    //开始时间
    private void start() {
        start_time = (TextView) findViewById(R.id.start_time);
        // Wheels show year, month and day only, start at today, do not wrap past their ends, and
        // the dialog can be cancelled.
        start = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        start.setTime(new Date());
        start.setCyclic(false);
        start.setCancelable(true);
        //时间选择后回调
        start.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                start_time.setText(getTime(date));
                // stime takes the same yyyy-MM-dd text shown in the label, and that text is
                // appended to the query unchanged.
                stime = getTime(date);
            }
        });
        //弹出时间选择器
        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start.show();
            }
        });
    }

    //结束时间
    private void end() {
        end_time = (TextView) findViewById(R.id.end_time);
        end = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        end.setTime(new Date());
        end.setCyclic(false);
        end.setCancelable(true);
        //时间选择后回调
        end.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                end_time.setText(getTime(date));
                // Mirrors stime. Picking an end date alone does not filter until a start date is
                // also chosen.
                etime = getTime(date);
            }
        });
        //弹出时间选择器
        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end.show();
            }
        });
    }

    //将日期格式化为 yyyy-MM-dd
    public static String getTime(Date date) {
        // A fresh formatter on each call means no SimpleDateFormat instance is shared. Dates are
        // formatted in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 从网络加载数据
     *
     * @param isRefresh 是否是下拉刷新
     */
    private void getDataFromServer(final boolean isRefresh) {
        String chief_id = AccountSP.getString("id");
        String url = "http://river-service.example//chiefApp/jDiaryListByChief.action";
        url = url + "?diary.chief_id=" + chief_id;
        // Both ends must be present. With them, the URL becomes
        // ...?diary.chief_id=<id>&diary.start_time=<stime>&diary.end_time=<etime>.
        if (stime != null && etime != null) {
            url = url + "&diary.start_time=" + stime + "&diary.end_time=" + etime;
        }
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // Only a pull-to-refresh shows the spinner, so only then is it stopped here.
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                DiaryListData(result);
            }

            @Override
            public void onFailure(HttpException error, String s) {
                // On failure the spinner stops, but the current list and adapter stay as they
                // were.
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * A reply that is empty, not JSON or without diary_list shows an empty list, since getCount calls size() on it.
     */
    private void DiaryListData(String json) {
        Gson gson = new Gson();
        DiaryList diaryList = null;
        try {
            // Gson returns null for empty input and throws JsonSyntaxException for malformed text.
            // The exception is caught, so diaryList stays null in both cases.
            diaryList = gson.fromJson(json, DiaryList.class);
        } catch (JsonSyntaxException e) {
        }
        setdiarylist(diaryList != null && diaryList.diary_list != null ? diaryList.diary_list : new ArrayList<DiaryList.Diary>());

    }

    private void setdiarylist(ArrayList<DiaryList.Diary> diary_list) {
        diarydata = diary_list;
        // Each reply builds a new adapter rather than notifying an existing one, so the list shows
        // exactly the latest data.
        listView.setAdapter(new diaryAdapter());
    }

    class diaryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return diarydata.size();
        }

        @Override
        public DiaryList.Diary getItem(int i) {
            return diarydata.get(i);
        }

        @Override
        public long getItemId(int i) {
            // All rows report id 0. The click handler uses the position to find the diary.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated per call, and the recycled view argument is replaced.
            view = View.inflate(mContext, R.layout.item_diary, null);
            //标题
            TextView tv_news_title = (TextView) view.findViewById(R.id.tv_news_title);
            //日期
            TextView tv_distname = (TextView) view.findViewById(R.id.tv_distname);
            //河道名称
            TextView tv_news_article = (TextView) view.findViewById(R.id.tv_news_article);
            DiaryList.Diary diary = getItem(i);
            // 标题
            tv_news_title.setText(diary.title);
            // 日期
            tv_distname.setText(diary.create_date);
            // 河道名称
            tv_news_article.setText("河道:" + diary.name);
            return view;
        }
    }

    /**
     * 在下拉刷新时回调
     */
    @Override
    public void onRefresh() {
        // Passes true so the callback stops the spinner this pull started.
        getDataFromServer(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If a picker is open, back only closes it and the key is consumed. Otherwise the
            // event goes to the superclass handling.
            if (start.isShowing()) {
                start.dismiss();
                return true;
            }
            if (end.isShowing()) {
                end.dismiss();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
