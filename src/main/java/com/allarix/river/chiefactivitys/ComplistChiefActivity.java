/*
 * Shows a river chief the complaint orders addressed to them in a pull-to-refresh list, filtered
 * by a date range or an order-number keyword. The first load and every refresh go through
 * getDataFromServer, whose JSON reply is parsed into ordersList and handed to setcomplist, which
 * points complistdata at that list and attaches a new adapter. A keyword search instead clears
 * complistdata and has getData append matching orders into the same list object, then notifies the
 * adapter. Tapping a row copies its fields into an Intent for CompdetailActivity.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.OrdersList;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;
import com.allarix.river.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 事情列表
 */
public class ComplistChiefActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private Context mContext;
	private ImageView imageView;
	private Handler mHandler = new Handler();
	/**
	 * Sent as page.currentPage by getData; nothing in this class assigns it, so it stays at its
	 * default of 0.
	 */
	private int currentPage;
	private OrdersList ordersList;
	private XListView list;

	/**
	 * After setcomplist this is the same list object as ordersList.order_list, so clearing one
	 * empties the other and getData's appends show up in the adapter.
	 */
	private ArrayList<OrdersList.OrdersListData> complistdata;
	private complistAdapter mAdapter;
	private EditText et_keyword;
	private Button queding;

	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_river_complist);
		HZApplication.getInstance().addActivity(this);

		mContext = this;

		// initView must run before InitData, because InitData sets the click listener on the list
		// view that initView looks up.
		initView();

		InitData();
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.news_swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(this);
		// Called with false, so the callbacks leave the refresh spinner alone; the date filter is
		// not sent yet because stime and etime are still null.
		getDataFromServer(false);

		et_keyword = (EditText) findViewById(R.id.et_keyword);
		queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty keyword reloads the whole list, with the date range if both ends are
				// chosen; any other text switches to the keyword search in getData.
				if (et_keyword.getText().toString().equals("")) {
					getDataFromServer(false);
				} else {
					// Empties the shared list first so getData's appended results replace the old
					// rows rather than follow them.
					complistdata.clear();
					getData();
				}
			}
		});

		start();
		end();
	}




	//时间选择

	TimePickerView start;
	private TextView start_time;
	private String stime;







	/**
	 * Binds the start-date text view to a day-precision picker opened on tap; a confirmed choice
	 * is shown in the view and kept in stime for the next full load.
	 */
	private void start() {
		start_time = (TextView) findViewById(R.id.start_time);
		//时间选择器
		start = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

		start.setTime(new Date());
		start.setCyclic(false);

		start.setCancelable(true);
		start.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				start_time.setText(getTime(date));
				stime = getTime(date);
			}
		});


		start_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start.show();
			}
		});

	}

	TimePickerView end;
	private TextView end_time;
	private String etime;
	/**
	 * Same setup as start(), but the chosen day goes to end_time and etime.
	 */
	private void end() {
		end_time = (TextView) findViewById(R.id.end_time);
		//时间选择器
		end = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

		end.setTime(new Date());
		end.setCyclic(false);

		end.setCancelable(true);
		end.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				end_time.setText(getTime(date));
				etime = getTime(date);
			}
		});


		end_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				end.show();
			}
		});

	}

	/**
	 * Formats a date as a four-digit year, two-digit month and two-digit day joined by hyphens,
	 * the form shown in the date views and sent as start_time and end_time.
	 */
	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}




	private void initView() {
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);

		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("处理投诉");
		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);
		list = (XListView) findViewById(R.id.complist);

	}

	private void InitData() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is one ahead of the data index, so tapping position 3 opens
				// complistdata.get(2).
				OrdersList.OrdersListData listData = complistdata.get(position-1);
				Intent intent = new Intent(mContext, CompdetailActivity.class);
				intent.putExtra("id", String.valueOf(listData.id));
				// Only the first department entry's content is passed, and only when the list has
				// at least one entry.
				if(listData.department_list.size()>0){
					intent.putExtra("department_content", listData.department_list.get(0).content);
				}

				intent.putExtra("orders_num", listData.orders_num);
				intent.putExtra("create_date", listData.create_date);
				// The "user_name" key carries the order title and the "name" key below carries
				// user_name; the detail screen reads these keys as written.
				intent.putExtra("user_name", listData.title);
				intent.putExtra("river_name", listData.river.name);
				intent.putExtra("content", listData.content);
				intent.putExtra("state_name", listData.state_name);
				intent.putExtra("name", listData.user_name);
				//用户投诉图片
				intent.putExtra("img_path",listData.img_path);
				//处理投诉的图片
				intent.putExtra("reply_img_path",listData.reply_img_path);
				// Opens the detail screen with request code 1.
				startActivityForResult(intent,1);
			}
		});
	}

	/**
	 * 向服务器请求投诉列表
	 */
	private void getData(){
		// 通过httpUtils获取到数据
		HttpUtils httpUtils = new HttpUtils();
		// 获取到对应的id
		String chief_id = AccountSP.getString("id");
		// The keyword is matched against order.orders_num and is URI-encoded before it goes into
		// the query string.
		String rivername =  et_keyword.getText().toString();
		String path;
		if (rivername.equals("")){
			path = "http://river-service.example//orderApp/jOrderListToChief.action?"+
					"order.chief_id=" + chief_id +
					"&page.currentPage=" + currentPage;
		}else {
			path = "http://river-service.example//orderApp/jOrderListToChief.action?"+
					"order.chief_id=" + chief_id  +
					"&order.orders_num=" + Uri.encode(rivername) +
					"&page.currentPage=" + currentPage;
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, path,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Gson gson = new Gson();
						OrdersList arr = gson.fromJson(result, OrdersList.class);

						// Appends into ordersList.order_list, the list the adapter already shows,
						// and then notifies the adapter instead of building a new one.
						ArrayList<OrdersList.OrdersListData> order_list = arr.order_list;
						for (int i = 0; i < order_list.size(); i++) {
							ordersList.order_list.add(order_list.get(i));
						}
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
	}

	/**
	 * Reloads the whole list and replaces it; isRefresh says whether a swipe started the call, so
	 * the spinner is stopped only in that case, on success or failure.
	 */
	private void getDataFromServer(final boolean isRefresh) {
		HttpUtils httpUtils = new HttpUtils();
		String chief_id = AccountSP.getString("id");
		String path = "http://river-service.example//orderApp/jOrderListToChief.action?"+
			"order.chief_id="+chief_id;
		// The date range is sent only when both days are chosen; with one day chosen, neither is
		// sent.
		if(stime!=null && etime!=null){
			 path = "http://river-service.example//orderApp/jOrderListToChief.action?" +
					"order.chief_id=" + chief_id +
					"&order.start_time="+stime+
					"&order.end_time="+etime;
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, path,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						if (isRefresh) {
							swipeRefreshLayout.setRefreshing(false);
						}
						complistData(json);

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
						if (isRefresh) {
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				});

	}


	/**
	 * Keeps the parsed result in ordersList so a later keyword search can append to its
	 * order_list.
	 */
	private void complistData(String json) {
		Gson gson = new Gson();
		ordersList = gson.fromJson(json, OrdersList.class);
		setcomplist(ordersList.order_list);
	}

	/**
	 * Each call builds a new adapter over the given list, so the list view shows exactly this
	 * data.
	 */
	public void setcomplist(ArrayList<OrdersList.OrdersListData> order_list) {
		complistdata = order_list;
		mAdapter = new complistAdapter();
		list.setAdapter(mAdapter);

	}

	@Override
	public void onRefresh() {
		getDataFromServer(true);
	}

	/**
	 * Reads complistdata directly, so it reflects whatever list that field points to when the view
	 * redraws.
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
			// Inflates a new row for every position without reusing convertView.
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
			// The last text view shows the name of the order's river object.
			tv_name.setText(item.river.name);

			return view;
		}
	}

}
