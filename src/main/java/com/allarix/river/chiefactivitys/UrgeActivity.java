/*
 * Shows the signed-in chief's supervision orders in a list, fetched by a POST request whose query
 * carries the stored account id and, when the search box is not empty, an order number. onCreate
 * builds the views first and then starts the first fetch. The response is parsed with Gson and
 * handed to setcomplist, which stores the rows and attaches a fresh adapter that reads them by
 * position. Pressing the keyboard action in the search box repeats the fetch. Tapping a row opens
 * ComplistDetailActivity with that row's fields as extras.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.Urge;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;

import java.util.ArrayList;

public class UrgeActivity extends BaseActivity {
    private ListView gv_river_urge;
    private Context mContext;
    private ImageView imageView;
    private EditText et_keyword;
    /**
     * Rows of the last parsed response, null until the first successful request. The adapter and
     * the row click listener both index into it by list position, so it has to be replaced
     * together with the adapter, as setcomplist does.
     */
    private ArrayList<Urge.OrdersListData> complistdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_river_urge);
        HZApplication.getInstance().addActivity(this);
        mContext=this;
        initView();
        // Runs after initView because InitData reads et_keyword and the response is shown in
        // gv_river_urge, and both are looked up there.
        InitData();
    }
    private void initView(){
        ImageView img_return= (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title= (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("查看督办单");
        imageView= (ImageView) findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        et_keyword= (EditText) findViewById(R.id.et_keyword);
        // 输入单号后按键盘的搜索/回车重新查询
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action re-runs the query, whatever its actionId. Returning true
                // consumes the event, so nothing else handles that key press.
                InitData();
                return true;
            }
        });
        gv_river_urge= (ListView) findViewById(R.id.gv_river_urge);
        gv_river_urge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Urge.OrdersListData listData= complistdata.get(position);
                Intent intent=new Intent(mContext, ComplistDetailActivity.class);
                intent.putExtra("id",String.valueOf(listData.id));
                intent.putExtra("orders_num",listData.orders_num);
                intent.putExtra("create_date",listData.create_date);
                // The order title travels under the key user_name, so the detail screen has to
                // read it by that key. The numeric id is sent as a String, and request code 1
                // marks this launch.
                intent.putExtra("user_name", listData.title);
                intent.putExtra("river_name",listData.river.name);
                intent.putExtra("content",listData.content);
                intent.putExtra("state_name",listData.state_name);
                startActivityForResult(intent,1);

            }
        });
    }
        //获取督办单列表数据

        private void InitData(){
            // The account id is appended as order.chief_id. For example, keyword 123 adds
            // &chief.orders_num=123, while an empty keyword leaves the unfiltered query.
            String chief_id= AccountSP.getString("id");
            String url="http://river-api.example//orderApp/jOrderListByAdmin.action?order.chief_id="+chief_id;
                String tile=et_keyword.getText().toString();
                if(!tile.equals("")){
                    url+="&chief.orders_num="+tile;
                }

            HttpUtils utils=new HttpUtils();
            utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String  result=responseInfo.result;
                    orderData(result);
                }
                @Override
                public void onFailure(HttpException e, String s) {
                }

            });

          }


        private void orderData(String json){
          Gson gson=new Gson();
           // The whole response is expected to be one JSON object whose order_list field becomes
           // the new data source.
           Urge complaintsOrderlist= gson.fromJson(json,Urge.class);
            setcomplist(complaintsOrderlist.order_list);
            System.out.println("解析结果"+complaintsOrderlist.order_list);
        }

    public void setcomplist(ArrayList<Urge.OrdersListData> complaintsOrderlist){
        complistdata=complaintsOrderlist;
        // A new adapter is attached on every response, so the ListView redraws from the replaced
        // list instead of being notified of a change.
        gv_river_urge.setAdapter(new orderAdapter());
    }

    /**
     * Adapter over complistdata. Each getView call inflates a new row instead of reusing
     * convertView, and getItemId is 0 for every row, so a row is identified only by its position.
     */
    class orderAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return complistdata.size();
        }

        @Override
        public Urge.OrdersListData getItem(int position) {
            return complistdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View  view=View.inflate(mContext, R.layout.item_comppublicity,null);
            TextView tv_sernum= (TextView) view.findViewById(R.id.tv_sernum);
            TextView   tv_status= (TextView) view.findViewById(R.id.tv_status);
            TextView  tv_river_name= (TextView) view.findViewById(R.id.tv_river_name);
            TextView   tv_distname= (TextView) view.findViewById(R.id.tv_distname);
            TextView data= (TextView) view.findViewById(R.id.data);
            TextView   tv_name= (TextView) view.findViewById(R.id.tv_name);
            Urge.OrdersListData listData=getItem(position);
            tv_sernum.setText(listData.orders_num);
            // Only state 4 sets a status label; any other state keeps whatever text the item
            // layout defines.
            if (listData.state==4){
                tv_status.setText("被督办");
            }
            tv_river_name.setText(listData.title);
            tv_distname.setText(listData.content);
            data.setText(listData.create_date);
            // river.name is read for every row, as in the click handler, so each order in the
            // response is expected to carry a river object.
            tv_name.setText(listData.river.name);
            return view;
        }
    }
    }
