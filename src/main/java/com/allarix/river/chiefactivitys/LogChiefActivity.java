/*
 * Shows the patrol logs for the chief id stored in AccountSP, and can narrow them to a date range
 * chosen with two date pickers. onCreate first binds the header and list, then starts an
 * unfiltered load. It then wires the row and confirm-button clicks and builds both pickers.
 * getDataFromServer builds the query and posts it. On success, LogchiefData parses the JSON with
 * Gson and setlogchief installs a new diaryAdapter over the result. The pull-to-refresh path also
 * stops the spinner. Tapping a row opens ChiefRecoedViewActivity for that log, and the back key
 * closes an open picker before leaving the screen.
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.riverinfo.LogChief;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 查看巡河日志
 * 
 */

public class LogChiefActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private Context mContext;
	private ImageView imageView;
	TimePickerView start;
	TimePickerView end;
	
	private TextView start_time, end_time;
	/**
	 * Stays null until the start picker fires, and the date filter is added only when both stime
	 * and etime are set.
	 */
	private String stime ; //开始时间
	private String etime ; //结束时间
	private Button queding; //确定
	
	private LogChief logchief;
	private ListView gv_xhlog;
	/**
	 * Replaced wholesale by each successful response; diaryAdapter and the row click listener both
	 * index straight into this list.
	 */
	private ArrayList<LogChief.LogChiefObject> logchiefdata;

	//下拉刷新
	private SwipeRefreshLayout swipeRefreshLayout;
	
	//显示无数据时的界面
	private View viewnodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chieflog);
		HZApplication.getInstance().addActivity(this);
		mContext = this;

		// Must run before initData, which sets a listener on the gv_xhlog that initView looks up.
		initView();

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.news_swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(this);

		// The first load is always unfiltered because no date has been picked yet, and passing
		// false leaves the swipe spinner alone.
		getDataFromServer(false);

		initData();

		start();
		end();
        
	}

	private void initData() {
		gv_xhlog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adapter positions match indexes in logchiefdata because getItem reads the same
				// list.
				LogChief.LogChiefObject item = logchiefdata.get(position);
				Intent intent = new Intent(mContext,
						ChiefRecoedViewActivity.class);
				// Sent as a String extra under "id", so a numeric id of 42 arrives as "42".
				intent.putExtra("id", String.valueOf(item.id));
				mContext.startActivity(intent);
			}
		});
		
		//点击事件
		queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reruns the query with whatever dates are set; if only one picker has been used,
				// the request goes out without a date range.
				getDataFromServer(false);
			}
		});

	}
	
	private void start() {
		start_time = (TextView) findViewById(R.id.start_time);
		
		//时间选择器 
        start = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY); 
        // The picker opens on today's date and is restricted to year, month and day.
        start.setTime(new Date()); 
        start.setCyclic(false); 
        start.setCancelable(true); 
        //时间选择后回调 
        start.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() { 

                    @Override 
                    public void onTimeSelect(Date date) { 
                    	start_time.setText(getTime(date)); 
                    	// stime keeps the same yyyy-MM-dd text that is shown, so it can go
                    	// straight into the query string.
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
	
	private void end() {
		end_time = (TextView) findViewById(R.id.end_time);
		
			//时间选择器 
	        end = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY); 
	        end.setTime(new Date()); 
	        end.setCyclic(false); 
	        end.setCancelable(true); 
	        //时间选择后回调 
	        end.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() { 

	                    @Override 
	                    public void onTimeSelect(Date date) { 
	                    	end_time.setText(getTime(date));  
	                    	// Mirrors the start picker: etime holds the formatted end date used by
	                    	// getDataFromServer.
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
	//设置时间格式
	public static String getTime(Date date) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// calls.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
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
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("查看巡河日志");
		imageView = (ImageView) findViewById(R.id.iv_head_right);
		// Clearing the right-hand icon leaves the header with only the back arrow and title.
		imageView.setImageDrawable(null);
		
		gv_xhlog = (ListView) findViewById(R.id.gv_xhlog);
		
		
		
	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer(final boolean isRefresh) {

		
		//获取河长ID
		String chief_id = AccountSP.getString("id");
		// The chief id is appended as a query parameter even though the request is sent as POST.
		String url = "http://river.example//chiefApp/jRLogListByMe.action?chief.id="
				+ chief_id;
		
		// 两个日期都已选择时按时间段查询
		if (stime!=null &&etime!=null) {
			// Adds both range parameters, each in yyyy-MM-dd form as produced by getTime.
			url+= "&chief.start_time="+stime+"&chief.end_time="+etime;
		}
		
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

					// 成功之后解析Gson对象
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// Only the pull-to-refresh load has a spinner to stop; the initial load
						// and the confirm-button load never started one.
						if (isRefresh) {
							// 刷新完从服务器拿到数据后，设置取消刷新
							swipeRefreshLayout.setRefreshing(false);
						}
						LogchiefData(result);
					}

					// 失败
					@Override
					public void onFailure(HttpException error, String msg) {
						if (isRefresh) {
							// 刷新完从服务器拿到数据后，设置取消刷新
							swipeRefreshLayout.setRefreshing(false);
						}
						// On failure the list keeps whatever it showed before; only the stack
						// trace is logged.
						error.printStackTrace();
					}
				});
	}

	private void LogchiefData(String result) {
		Gson gson = new Gson();
		// Gson maps the response onto LogChief, and its rui_list becomes the new data set.
		LogChief logchief = gson.fromJson(result, LogChief.class);
		setlogchief(logchief.rui_list);
	}

	private void setlogchief(ArrayList<LogChief.LogChiefObject> rui_list) {
		logchiefdata = rui_list;
		// A fresh adapter is set on each load instead of notifying the old one, so the list
		// redraws from the new data.
		gv_xhlog.setAdapter(new diaryAdapter());

	}

	// 加载数据的适配器
	class diaryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return logchiefdata.size();
		}

		@Override
		public LogChief.LogChiefObject getItem(int position) {
			return logchiefdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and does not reuse convertView.
			View view = View.inflate(LogChiefActivity.this,R.layout.item_comppublicity, null);
			TextView tv_sernum = (TextView) view.findViewById(R.id.tv_sernum);
			TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
			TextView tv_river_name = (TextView) view.findViewById(R.id.tv_river_name);
			TextView tv_distname = (TextView) view.findViewById(R.id.tv_distname);
			TextView data = (TextView) view.findViewById(R.id.data);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			
			
			LogChief.LogChiefObject logchiefdata = getItem(position);
			
			tv_sernum.setText("巡查时间:"+logchiefdata.create_date);
			// The status text appears only when hasProblem is exactly 1; any other value hides the
			// view with GONE, so it takes no space.
			if (logchiefdata.hasProblem==1) {
				tv_status.setText(logchiefdata.stateName);
			}else {
				 tv_status.setVisibility(View.GONE);
			}
			// Reads the inspector's name from the nested chief object.
			data.setText("巡查人:"+logchiefdata.chief.name);
			tv_river_name.setText(logchiefdata.content);
			tv_name.setText(logchiefdata.name);
			
			return view;
		}
	}

	@Override
	public void onRefresh() {
		// A swipe reloads with isRefresh true so the callbacks clear the spinner, and the current
		// date range still applies.
		getDataFromServer(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of back closes an open picker and consumes the event, checking start
		// before end; otherwise the default handling runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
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
