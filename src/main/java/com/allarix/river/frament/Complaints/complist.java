/*
 * Lists orders from a server in a paged, pull-to-refresh list, filtered by an optional river-name
 * keyword and an optional date range. Every trigger (initial load, search icon, confirm button,
 * list pull-down, load-more and swipe refresh) first sets currentPage and then calls
 * getDataFromServer. That method builds the query URL from the keyword field, currentPage and the
 * picked dates. The async response goes to complistData, which rebinds the list on page 1 or
 * appends on later pages, after which the list's refresh and load indicators are stopped. Tapping
 * a row opens the detail activity with that row's id.
 */
package com.allarix.river.frament.Complaints;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.DetailActivity.ComplistDetailActivity;
import com.allarix.river.R;
import com.allarix.river.bean.OrdersList;
import com.allarix.river.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class complist extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private View view;
    private XListView list;
    /**
     * Shared with the adapter, which reads it directly; later pages are appended to this same
     * list.
     */
    private ArrayList<OrdersList.OrdersListData> complistdata;
    private OrdersList ordersList;
    private complistAdapter mAdapter;

    // 刷新控件
    private SwipeRefreshLayout swipeRefreshLayout;
    // 请求的页数
    private int currentPage = 1;
    private EditText et_keyword;
    private Handler mHandler;
    private Button queding;
    private TextView start_time;
    private TextView end_time;
    private ImageView iv_search;
    private TextView textView;
    TimePickerView start;
    /**
     * stime and etime stay null until a date is picked in the matching picker, and date filtering
     * is applied only once both are set.
     */
    private String stime;
    private String etime;
    TimePickerView end;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The view is inflated once and cached, then detached from any old parent below, because a
        // View can have only one parent.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_complist, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        mHandler = new Handler();
        initView();
        initData();
        // This must pass false. swipeRefreshLayout is assigned only below, and only the isRefresh
        // path touches it. A view shown again starts from page 1.
        currentPage = 1;
        getDataFromServer(false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_swipe_refresh);
        // A swipe refresh is handled by this fragment's onRefresh, which is the only caller that
        // passes true.
        swipeRefreshLayout.setOnRefreshListener(this);

        queding= (Button) view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the query from page 1 with the current keyword and whatever dates have been picked.
                currentPage = 1;
                getDataFromServer(false);
            }
        });

        start();
        end();
        return view;
    }

    //起始时间
    private void start() {
        start_time= (TextView) view.findViewById(R.id.start_time);
        // A new picker is built on each onCreateView, limited to year, month and day, opening at
        // the current date and not wrapping around.
        start=new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        start.setTime(new Date());
        start.setCyclic(false);
        start.setCancelable(true);
        //时间选择后回调
        start.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                start_time.setText(getTime(date));
                // The label and the query value share the yyyy-MM-dd text produced by getTime.
                stime=getTime(date);
            }
        });

        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start.show();
            }
        });

    }
    //结束时间
    private void end() {
        end_time= (TextView) view.findViewById(R.id.end_time);
        end=new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        end.setTime(new Date());
        end.setCyclic(false);
        end.setCancelable(true);
        //时间选择后回调
        end.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                end_time.setText(getTime(date));
                etime=getTime(date);
            }
        });

        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end.show();
            }
        });
    }


    /** 格式化日期--年月日*/
    public static String getTime(Date date) {
        // A new formatter is created per call, using the device's default locale and time zone.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    private void initView() {
        list= (XListView) view.findViewById(R.id.complist);

        //初始化edittext
        et_keyword= (EditText) view.findViewById(R.id.et_keyword);
        iv_search= (ImageView) view.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPage = 1;
                getDataFromServer(false);
            }
        });
    }

    private void initData() {
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表带有刷新头，所以position-1
                OrdersList.OrdersListData listData = complistdata.get(position - 1);
                Intent intent = new Intent(mContext, ComplistDetailActivity.class);
                // The id is passed as a string extra under the key "id".
                intent.putExtra("id",String.valueOf(listData.id));
                mContext.startActivity(intent);
            }
        });
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getDataFromServer(false);
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request, and complistData treats any page
                // above 1 as an append.
                currentPage++;
                getDataFromServer(false);
            }
        });

    }

    /**
     * The keyword, when there is one, is the first "?" parameter and the page number follows it;
     * without one the page number is the first. Either way the date parameters can always start
     * with "&".
     */
    private void getDataFromServer(final boolean isRefresh) {
        String url= "http://river-service.example//orderApp/jOrderList.action";
        String keyword = et_keyword.getText().toString();
        // The keyword is URL-encoded as UTF-8, so "a b" on page 2 gives
        // "?order.river_name=a+b&page.currentPage=2".
        if (!keyword.equals("")){
            try {
                url = url + "?order.river_name=" + URLEncoder.encode(keyword, "UTF-8") + "&page.currentPage=" + currentPage;
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, and this branch appends the
                // raw keyword.
                url = url + "?order.river_name=" + keyword + "&page.currentPage=" + currentPage;
            }
        }else {
            url = url + "?page.currentPage=" + currentPage;
        }
        //日期
        if (stime!=null&& etime!=null) {
            url+="&order.start_time="+stime+"&order.end_time="+etime;
        }

        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // The response is parsed and bound before the indicators stop, so the list
                        // already holds the new rows when the spinners disappear.
                        complistData(result);
                        list.stopRefresh();
                        list.stopLoadMore();
                        // Only the swipe-refresh path passes true, so the swipe layout is touched
                        // only for requests it started.
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the shown rows are left as they were, and only the indicators
                        // are cleared.
                        list.stopRefresh();
                        list.stopLoadMore();
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * 解析返回的json
     * @param result
     */
    private void complistData(String result) {
        Gson gson=new Gson();
        ordersList = gson.fromJson(result, OrdersList.class);
        // Pages after the first are appended to the rows shown.
        if (currentPage > 1) {
            // Appending relies on complistdata and mAdapter having been set by an earlier page-1
            // response.
            complistdata.addAll(ordersList.order_list);
            mAdapter.notifyDataSetChanged();
        } else {
            // Page 1 replaces the list and the adapter, which discards rows loaded from earlier
            // pages.
            setcomplist(ordersList.order_list);
        }
    }



    /**
     * 列表展示数据
     * @param orderList
     */
    public void setcomplist(ArrayList<OrdersList.OrdersListData> orderList) {
        // The parsed list becomes the adapter's backing data without being copied.
        this.complistdata=orderList;
        mAdapter = new complistAdapter();
        list.setAdapter(mAdapter);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        getDataFromServer(true);
    }


    /**
     * Reads complistdata at call time, so appended pages appear after notifyDataSetChanged.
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
            // A new row view is inflated on every call and convertView is not reused.
            View view = View.inflate(mContext, R.layout.item_comppublicity, null);
            TextView tv_sernum = (TextView) view.findViewById(R.id.tv_sernum);
            TextView tv_status= (TextView) view.findViewById(R.id.tv_status);
            TextView tv_river_name= (TextView) view.findViewById(R.id.tv_river_name);
            TextView tv_distname= (TextView) view.findViewById(R.id.tv_distname);
            TextView data= (TextView) view.findViewById(R.id.data);
            TextView tv_name= (TextView) view.findViewById(R.id.tv_name);

            OrdersList.OrdersListData item = getItem(position);
            tv_sernum.setText(item.orders_num);
            tv_status.setText(item.state_name);
            tv_river_name.setText(item.title);
            tv_distname.setText(item.content);
            data.setText(item.create_date);
            // The river name comes from the nested river object of each order.
            tv_name.setText(item.river.name);
            return view;
        }
    }

}
