/*
 * Shows patrol statistics for the chiefs one level below a given river, with one row per
 * subordinate chief giving name, level, area and two counts. The river comes from the "id" intent
 * extra and the period from a month picked in a date picker, and both go into the query of a POST
 * request. The response is parsed with Gson into a list held in chiefdata and shown through
 * adminAdapter. Pull-to-refresh and each date selection repeat the request. Tapping a row opens
 * another instance of this same activity for that row's river_id, so the screen drills down level
 * by level until a row's state is 2.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.allarix.river.bean.NextChief;
import com.allarix.river.system.HZApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChiefNextDataActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private TextView textView;
    private Context mContext;
    public ImageView imageView;
    private ListView gv_xhlog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView start_time;
    private Button queding;
    //时间控件

    TimePickerView start;
    TimePickerView end;
    /**
     * Month string in the form produced by getTime. It is null until the user picks a date, so
     * string concatenation writes the text null into the create_time parameter of the first
     * request.
     */
    private String stime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_chief_log);
        //添加Activity到堆栈
        HZApplication.getInstance().addActivity(this);
        mContext = this;
        //刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.news_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        intView();
        // Passes false because no pull gesture started the spinner, so the callbacks leave the
        // refresh indicator alone on this first load.
        getDataFromServer(false);
        start();

    }


    /**
     * Builds the date picker, which starts at today's date and does not wrap around at the ends of
     * its wheels. Each confirmed date is stored as a month string and triggers a reload.
     */
    private  void start() {
        start_time = (TextView) findViewById(R.id.start_time);
        start = new TimePickerView(ChiefNextDataActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);

        start.setTime(new Date());
        start.setCyclic(false);
        start.setCancelable(true);
        start.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                start_time.setText(getTime(date));
                stime=getTime(date);
                // Passes true so the spinner is switched off when the reply or the failure
                // arrives.
                getDataFromServer(true);

            }
        });
        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start.show();
            }


        });

    }


    /**
     * Keeps only the four-digit year and two-digit month joined by a hyphen, so any day picked
     * within one month selects the same period and the same query.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }




    //初始化界面
    private void intView() {
        //加载Title
        textView = (TextView) findViewById(R.id.tv_head_title);
        textView.setText("下属河长巡查统计");
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //右
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        gv_xhlog = findViewById(R.id.gv_xhlog);
        gv_xhlog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after setriver has set both chiefdata and the adapter, so
                // position indexes the same list the adapter is showing.
                NextChief.NextChiefLog riverLog = chiefdata.get(position);
                // State 2 means the chief has no subordinates, so the drill-down stops with a
                // toast instead of opening an empty level.
                if(riverLog.state==2){
                    Toast.makeText(mContext,"无下属河长",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(mContext,ChiefNextDataActivity.class);
                    // Stored as a String because getDataFromServer reads it back with
                    // getStringExtra, which returns null for an extra put as an int.
                    intent.putExtra("id",String.valueOf(riverLog.river_id));
                    mContext.startActivity(intent);
                }
            }
        });
    }


    //获取服务器数据
    private void getDataFromServer(final boolean isRefresh) {
        // Read from this activity's own intent, so a drilled-down instance queries the river of
        // the row that was tapped to open it.
        String riverid=getIntent().getStringExtra("id");
        String url = "http://river.example//count/chiefRiverLogData2.action?appRiverLog.river_id="+riverid+"&appRiverLog.create_time="+stime;

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // Stops the spinner only when a pull or a date pick started this request.
                        if(isRefresh)
                            swipeRefreshLayout.setRefreshing(false);
                        processData(result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if(isRefresh)
                            swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A JSON syntax error, a null body or a missing data field all end up as an empty list, so
     * setriver never receives null and the screen simply shows no rows.
     */
    public void processData(String json) {
        Gson gson = new Gson();
        NextChief nextChief = null;
        try {
            nextChief = gson.fromJson(json, NextChief.class);
        } catch (JsonSyntaxException e) {
            // 返回内容不是 JSON 时按空结果处理
        }
        setriver(nextChief != null && nextChief.data != null ? nextChief.data : new ArrayList<NextChief.NextChiefLog>());
    }

    private ArrayList<NextChief.NextChiefLog> chiefdata;
    /**
     * Replaces the list and attaches a fresh adapter instead of notifying the old one, so each
     * load redraws the whole list from the new data.
     */
    private void setriver(ArrayList<NextChief.NextChiefLog> data) {
        chiefdata = data;
        gv_xhlog.setAdapter(new adminAdapter());
    }

    //刷新
    @Override
    public void onRefresh() {
        //获取数据刷新
        getDataFromServer(true);
    }

    /**
     * Reads chiefdata directly, so it must only be attached after chiefdata has been set, which is
     * the order setriver follows.
     */
    class adminAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chiefdata.size();
        }

        @Override
        public NextChief.NextChiefLog getItem(int position) {
            return chiefdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used. Item clicks are resolved by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so no text can carry over
            // from a recycled row. The cost is one inflation per row shown.
            View view = View.inflate(mContext,R.layout.item_next_chief_log,null);
            TextView name = view.findViewById(R.id.name);
            TextView leve = view.findViewById(R.id.leve);
            TextView area = view.findViewById(R.id.area);
            TextView count = view.findViewById(R.id.count);
            TextView countValid = view.findViewById(R.id.countValid);
            NextChief.NextChiefLog item = getItem(position);
            name.setText(item.chief_name);
            leve.setText(item.chief_level);
            area.setText(item.areaName);
            count.setText(item.count);
            countValid.setText(item.countValid);
            return view;
        }
    }
}
