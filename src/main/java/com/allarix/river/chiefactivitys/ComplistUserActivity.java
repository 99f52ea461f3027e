/*
 * Lists the complaint orders a user has filed under the title "我的投诉", with a keyword search on the
 * order number and pull-to-refresh. The first load, the search icon and a swipe all call initData,
 * which posts the user id and encoded keyword and passes the JSON reply to complistData.
 * complistData parses it and, if it holds an order list, setcomplist shows that list with a new
 * adapter and a click listener that opens the order's detail screen by id. Failed requests and
 * unparseable replies leave the list as it was.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.DetailActivity.ComplistUserDetailActivity;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.OrdersList;
import com.allarix.river.bean.Suggest;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;
import com.allarix.river.view.XListView;

import java.util.ArrayList;

public class ComplistUserActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

	private EditText et_keyword;
	private ImageView iv_search;

	// 上下文
	private Context mContext;
	private XListView gv_commplist;
	// 投诉列表
	private ArrayList<Suggest.OrdersListData> sugglistdata;
	private ArrayList<OrdersList.OrdersListData> complistdata;

	private ImageView imageView;



	private String type;

	private SwipeRefreshLayout swipeRefreshLayout;

	// 标题
	private TextView txt_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_complist);
		HZApplication.getInstance().addActivity(this);
		mContext=this;

		// The refresh layout is found and wired before the first initData, whose callbacks may
		// stop its spinner.
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.news_swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(this);
		
		initView();

		initData(false);

	}

	private void initView() {

		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);

		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		txt_title= (TextView) findViewById(R.id.tv_head_title);
		et_keyword= (EditText) findViewById(R.id.et_keyword);
		iv_search= (ImageView) findViewById(R.id.iv_search);
		gv_commplist= (XListView) findViewById(R.id.gv_commplist);

		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A search is a plain reload with the current keyword; the spinner is not touched
				// because isRefresh is false.
				initData(false);
			}
		});
	}

	/**
	 * Every call rebuilds the request from the current keyword, so an empty box sends an empty
	 * orders_num and a swipe repeats the last search text.
	 */
	private void initData(final boolean isRefresh) {
		// 跳转过来,获取标识
		type = getIntent().getStringExtra("type");
		String user_id= AccountSP.getString("id");
		String rivername =  et_keyword.getText().toString();
		txt_title.setText("我的投诉");
		// 通过httpUtils获取到数据
		String path = "http://river-service.example//orderApp/jOrderListByChief.action?order.user_id="+user_id + "&order.orders_num=" + Uri.encode(rivername);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only the spinner is stopped; the rows already shown stay.
				if (isRefresh) {
					swipeRefreshLayout.setRefreshing(false);
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;

				if (isRefresh) {
					swipeRefreshLayout.setRefreshing(false);
				}
				complistData(result);
			}

		});

	}



	private void complistData(String json) {
		Gson gson = new Gson();
		// Stays null when the reply is not valid JSON, so the check below skips the update.
		OrdersList ordersList = null;
		try {
			ordersList = gson.fromJson(json, OrdersList.class);
		} catch (JsonSyntaxException e) {
			// 返回内容不是 JSON 时不更新列表
		}
		System.out.println("解析结果"+ordersList);
		// Only a parsed reply with a non-null order_list replaces the rows; any exception thrown
		// while binding it is caught and ignored.
		if (ordersList != null && ordersList.order_list!=null){
			try{
				setcomplist(ordersList.order_list);
			}catch (Exception e){

			}
		}
	}

	/**
	 * Replaces both the adapter and the item click listener on each successful load.
	 */
	public void setcomplist(ArrayList<OrdersList.OrdersListData> order_list) {
		complistdata = order_list;
		gv_commplist.setAdapter(new complistAdapter());
		gv_commplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				try {
					// Positions are one ahead of the data index, so tapping position 1 opens
					// complistdata.get(0); a bad index is caught by the empty handler and the tap
					// does nothing.
					OrdersList.OrdersListData listData = complistdata.get(i - 1);
					Intent intent = new Intent(ComplistUserActivity.this, ComplistUserDetailActivity.class);
					// The id goes to the detail screen as a string.
					intent.putExtra("id", "" + listData.id);
					mContext.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		initData(true);
	}

	class complistAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts complistdata, which setcomplist always sets before attaching this adapter.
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
			// A new row view is inflated per position, with convertView unused.
			View view = View.inflate(mContext, R.layout.item_comppublicity, null);

			TextView tv_sernum = (TextView) view.findViewById(R.id.tv_sernum);
			TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
			TextView tv_river_name = (TextView) view.findViewById(R.id.tv_river_name);
			TextView tv_distname = (TextView) view.findViewById(R.id.tv_distname);
			TextView data = (TextView) view.findViewById(R.id.data);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

			OrdersList.OrdersListData item = getItem(position);

			tv_sernum.setText(item.orders_num);
			tv_status.setText(item.state_name);
			tv_river_name.setText(item.title);
			tv_distname.setText(item.content);
			data.setText(item.create_date);
			tv_name.setText(item.river.name);

			return view;
		}
	}


}
