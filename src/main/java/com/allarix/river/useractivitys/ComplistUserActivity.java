/*
 * Shows the signed-in user's own complaints or suggestions in one XListView, chosen by the "type"
 * intent extra: "0" for complaints and "1" for suggestions. initData builds a POST URL from the
 * stored account id and the keyword box, sends it with xUtils HttpUtils, and hands the response
 * body to complistData. complistData parses it with Gson into OrdersList or Suggest and passes the
 * list to setcomplist or setsugglist. Each setter stores the list in a field, attaches a new
 * adapter that reads that field, and sets a click listener that opens a detail screen for the
 * tapped row. The search icon reruns initData, so every search replaces the adapter and the
 * listener.
 */
package com.allarix.river.useractivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.allarix.river.DetailActivity.ComplistUserDetailActivity;
import com.allarix.river.chiefactivitys.JianyiActivity;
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

public class ComplistUserActivity extends BaseActivity {
	private ImageView imageView,iv_search;
	private TextView txt_title;
	private XListView gv_commplist;
	private Context mContext;
	private EditText et_keyword;
	/**
	 * Backing list for complistAdapter, replaced as a whole by each complaint response.
	 */
	private ArrayList<OrdersList.OrdersListData> complistdata;
	/**
	 * Backing list for SugglistAdapter, replaced as a whole by each suggestion response.
	 */
	private ArrayList<Suggest.OrdersListData> sugglistdata;
	/**
	 * Written in initData and read again in complistData when the response arrives, so both steps
	 * pick the same parser.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_complist);
		HZApplication.getInstance().addActivity(this);
		mContext=this;
		// initView has to run first, because initData reads et_keyword and writes txt_title.
		initView();
		initData();
	}

	private void initView(){
		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);
		ImageView img_return = (ImageView)findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ComplistUserActivity.this.finish();
			}
		});
		txt_title = (TextView) findViewById(R.id.tv_head_title);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		gv_commplist = (XListView)findViewById(R.id.gv_commplist);
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reloads with whatever the keyword box holds now; there is no separate search
				// request.
				initData();
			}
		});
	}
	
	private void initData(){
		// Read from the intent on every load, not only in onCreate.
		type = getIntent().getStringExtra("type");
		String user_id=AccountSP.getString("id");
		// Sent as the title filter, so the first load, made with an empty box, sends an empty
		// filter.
		String rivername = et_keyword.getText().toString();
		String url="";
		// "0" selects the complaint endpoint and title, "1" the suggestion endpoint and title.
		if(type.equals("0")){
			txt_title.setText("我的投诉");
			url="http://river-service.example//orderApp/jOrderListByUser.action?order.user_id="+encodeParam(user_id)+"&order.title="+encodeParam(rivername);
		}else if(type.equals("1")){
			txt_title.setText("我的建议");
			url="http://river-service.example//orderApp/jSuggestListByUser.action?order.user_id="+encodeParam(user_id)+"&order.title="+encodeParam(rivername);
		}
		HttpUtils httpUtils=new HttpUtils();
		// onFailure does nothing, so a failed request leaves the list shown before it unchanged.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				complistData(result);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}
	
	/**
	 * Form-encodes a value as UTF-8 so it can sit in a query string; for example "a b" becomes
	 * "a+b". A null value is returned as null, and string concatenation then writes it as the text
	 * "null". UTF-8 support is required of every Java platform, so the wrapped exception is not
	 * expected in practice.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Any type other than "0" is parsed as a suggestion list. When the parsed list is null, no
	 * setter runs and the previous adapter stays in place.
	 */
	private void complistData(String json){
		Gson gson=new Gson();		
		if(type.equals("0")){
			OrdersList ordersList = gson.fromJson(json, OrdersList.class);
			System.out.println("解析结果"+ordersList);
			if(ordersList.order_list!=null){
				try {
					setcomplist(ordersList.order_list);
				} catch (Exception e) {
				}
			}
		}else {
			Suggest suggest=gson.fromJson(json, Suggest.class);
			if(suggest.suggest_list!=null){
				try {
					setsugglist(suggest.suggest_list);
				} catch (Exception e) {
				}
			}
		}
	}

	
	/**
	 * Each call replaces both the adapter and the item click listener, so the listener always
	 * reads the list that is currently shown.
	 */
	public void setcomplist(final ArrayList<OrdersList.OrdersListData> order_list) {		
			complistdata = order_list;	
			gv_commplist.setAdapter(new complistAdapter());
			gv_commplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				try {
					// the list has a header row, so positions start at 1
					OrdersList.OrdersListData ordersListData = complistdata.get(position - 1);
					Intent intent=new Intent(ComplistUserActivity.this,ComplistUserDetailActivity.class);
					// The numeric id is turned into a string by concatenating it with "".
					intent.putExtra("id", ordersListData.id+"");
					mContext.startActivity(intent);
				} 
				catch (Exception e) {
				}				
			}
		});
	}
	
	/**
	 * Passes the row's fields to JianyiActivity as extras; the river name is read through the
	 * row's nested river object.
	 */
	public void setsugglist(final ArrayList<Suggest.OrdersListData> order_list) {		
		sugglistdata = order_list;	
		gv_commplist.setAdapter(new SugglistAdapter());
		gv_commplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			try {
				Suggest.OrdersListData ordersListData = sugglistdata.get(position - 1);
				Intent intent=new Intent(ComplistUserActivity.this,JianyiActivity.class);
				intent.putExtra("id", ordersListData.id+"");
				intent.putExtra("orders_num", ordersListData.orders_num);
				intent.putExtra("create_date", ordersListData.create_date);
				intent.putExtra("user_name", ordersListData.user_name);
				intent.putExtra("river_name", ordersListData.river.name);
				intent.putExtra("content", ordersListData.content);
				intent.putExtra("state_name", ordersListData.state_name);
				mContext.startActivity(intent);
			} 
			catch (Exception e) {
			}				
		}
	});
}

	/**
	 * Reads complistdata each time it is called, so it always reflects the last setcomplist.
	 * getItemId returns 0 for every row. getView inflates a new row on each call and does not use
	 * convertView.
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
			View view = View.inflate(mContext, R.layout.item_comppublicity, null);
			TextView tv_sernum=(TextView) view.findViewById(R.id.tv_sernum);
			TextView tv_status=(TextView) view.findViewById(R.id.tv_status);
			TextView tv_river_name=(TextView) view.findViewById(R.id.tv_river_name);
			TextView tv_distname=(TextView) view.findViewById(R.id.tv_distname);
			TextView data=(TextView) view.findViewById(R.id.data);
			TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
			final OrdersList.OrdersListData ordersListData = getItem(position);
			tv_sernum.setText(ordersListData.orders_num);
            tv_status.setText(ordersListData.state_name);
            tv_river_name.setText(ordersListData.title);
            tv_distname.setText(ordersListData.content);
            data.setText(ordersListData.create_date);
            tv_name.setText(ordersListData.river.name);
			return view;
		}

	}

	
	/**
	 * Uses the same row layout and the same field mapping as complistAdapter, but reads from
	 * sugglistdata.
	 */
	class SugglistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sugglistdata.size();
		}

		@Override
		public Suggest.OrdersListData getItem(int position) {
			return sugglistdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.item_comppublicity, null);
			TextView tv_sernum=(TextView) view.findViewById(R.id.tv_sernum);
			TextView tv_status=(TextView) view.findViewById(R.id.tv_status);
			TextView tv_river_name=(TextView) view.findViewById(R.id.tv_river_name);
			TextView tv_distname=(TextView) view.findViewById(R.id.tv_distname);
			TextView data=(TextView) view.findViewById(R.id.data);
			TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
			final Suggest.OrdersListData ordersListData = getItem(position);
			tv_sernum.setText(ordersListData.orders_num);
            tv_status.setText(ordersListData.state_name);
            tv_river_name.setText(ordersListData.title);
            tv_distname.setText(ordersListData.content);
            data.setText(ordersListData.create_date);
            tv_name.setText(ordersListData.river.name);
			return view;
		}

	}

}
