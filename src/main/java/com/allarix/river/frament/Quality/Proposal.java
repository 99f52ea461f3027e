/*
 * Lists water-quality suggestion orders for one river and opens a detail screen for a tapped row.
 * onCreateView reuses or inflates the root view, calls proposal() to send the request, then finds
 * the list and sets its click handler. The reply is parsed with Gson in complistData and passed to
 * setcomplist. That stores order_list in complistdata and installs a new complistAdapter. The
 * adapter and the click handler read the same list, so a row's position maps straight to the order
 * it shows.
 */
package com.allarix.river.frament.Quality;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.allarix.river.DetailActivity.ComplistDetailActivity;
import com.allarix.river.R;
import com.allarix.river.bean.OrdersList;

import java.util.ArrayList;

/*
    水质建议
 */
public class Proposal extends Fragment {
    private Context mContext;
    private View view;
    private ListView list;
    private ArrayList<OrdersList.OrdersListData> complistdata;
    private String riverid = "18";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        if (view == null) {
            // The inflated root is cached in a field; later calls reuse it, together with the list
            // and listener inside it.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_proposal, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, so the cached root is removed from its old container
        // before being returned.
        if (parent != null) {
            parent.removeView(view);
        }
        // proposal() only starts the request. setcomplist, which needs list, runs later from the
        // response callback, after list has been assigned below.
        proposal();
        list = (ListView) view.findViewById(R.id.list_item);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes complistdata directly, because the adapter shows that list
                // in the same order with no extra rows.
                OrdersList.OrdersListData listData = complistdata.get(position);
                Intent detailIntent = new Intent(mContext, ComplistDetailActivity.class);
                // The numeric id is sent as a string. The order's title goes under the key
                // "user_name", and "type" is always "0" from this screen.
                detailIntent.putExtra("id", String.valueOf(listData.id));
                detailIntent.putExtra("orders_num",listData.orders_num);
                detailIntent.putExtra("create_date",listData.create_date);
                detailIntent.putExtra("user_name",listData.title);
                detailIntent.putExtra("river_name",listData.river.name);
                detailIntent.putExtra("content",listData.content);
                detailIntent.putExtra("state_name",listData.state_name);
                detailIntent.putExtra("img_path",listData.img_path);
                detailIntent.putExtra("type","0");
                startActivity(detailIntent);
            }
        });
        return view;
    }

    private void proposal() {
        Bundle bundle = getArguments();
       if (bundle != null) {
            // Without arguments the default "18" is kept; a bundle without "id" sets riverid to
            // null, which then appears in the URL as "id=null".
            riverid = bundle.getString("id");
        }
        String url = "http://river.example//orderApp/jOrderListByRiverId.action?id=" + riverid;
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                complistData(result);
            }

            // Failures are ignored: no message is shown and the list keeps its previous adapter,
            // or none on first load.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

    }

    private void complistData(String json) {
        Gson gson = new Gson();
        OrdersList ordersList = gson.fromJson(json, OrdersList.class);
        setcomplist(ordersList.order_list);
    }

    public void setcomplist(ArrayList<OrdersList.OrdersListData> order_list) {
        complistdata = order_list;
        // A new adapter is set on every successful reply, so all rows are redrawn from the new
        // list.
        list.setAdapter(new complistAdapter());
    }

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
            // All rows report id 0; the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row layout is inflated on every call; convertView is not reused.
            View view = View.inflate(mContext, R.layout.item_comppublicity, null);
            //投诉编号
            TextView tv_sernum = (TextView) view.findViewById(R.id.tv_sernum);
            //投诉状态
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            //投诉标题
            TextView tv_river_name = (TextView) view.findViewById(R.id.tv_river_name);
            //投诉内容
            TextView tv_distname = (TextView) view.findViewById(R.id.tv_distname);
            //投诉时间
            TextView data = (TextView) view.findViewById(R.id.data);
            //河流名称
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            OrdersList.OrdersListData item = getItem(position);
            tv_sernum.setText(item.orders_num);
            tv_status.setText(item.state_name);
            tv_river_name.setText(item.title);
            tv_distname.setText(item.content);
            data.setText(item.create_date);
            // The river name is read through each order's nested river object.
            tv_name.setText(item.river.name);
            return view;
        }
    }

}
