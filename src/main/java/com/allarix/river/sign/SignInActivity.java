/*
 * Monthly sign-in screen. onCreate fills listDate with one "0" per day of the current month and
 * draws the calendar. It then requests this month's sign-ins from the server and starts a single
 * location fix. Pressing the button while today is still "0" records the day and posts a sign-in
 * with the coordinates held at that moment. A success reply marks the day and redraws through
 * getSignInfo and setDate, which work out the first weekday's offset, count signed days and label
 * the button.
 */
package com.allarix.river.sign;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.bean.SignList;
import com.allarix.river.frament.GlobalConstants;
import com.allarix.river.utils.AccountSP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements View.OnClickListener{
	private TextView textDate;
	private MyGridViewR gridDate;
	private ArrayList<String> listDate = new ArrayList<String>();
	private DateSignInAdapter dateAdapter;
	private Button btnSignin;
	/**
	 * Taken once at creation; the request month, the grid's month and today's index all come from
	 * it.
	 */
	private Calendar now = Calendar.getInstance();
	private String dateStr;
	private int count = 0;
	private int mMonth = 0;
	/**
	 * Day of month stored by Signin before the request and read by the success reply to mark index
	 * day-1.
	 */
	private int day = 0;
	/**
	 * Latitude and longitude from the location listener; they stay 0.0 until a fix succeeds, and
	 * that value is posted if sign-in happens first.
	 */
	private double x,y;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_sign_in);
		initView();
		initData();
		// One slot per day, so index d-1 holds day d; this must run before getSignInfo reads
		// today's slot.
		for(int i=0;i<now.getActualMaximum(Calendar.DAY_OF_MONTH);i++){
			listDate.add("0");
		}
		// Draws the all-unsigned month at once; getSignList redraws when the server replies.
		getSignInfo();
		getSignList();
		locate();
	}
	/**
	 * 本月已签到的日期
	 */
	private void getSignList() {
		// Requests this chief's sign-ins, filtered by the current year and month formatted from
		// now.
		String url = GlobalConstants.SingLogList + "?signLog.chief_id=" + AccountSP.getString("id")
				+ "&signLog.create_date=" + new SimpleDateFormat("yyyy-MM").format(now.getTime());
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SignList signList = new Gson().fromJson(responseInfo.result, SignList.class);
				String month = new SimpleDateFormat("yyyy-MM").format(now.getTime());
				for (SignList.Sign sign : signList.sui_list) {
					// Only entries from the current month are applied; characters 8 to 10 of a
					// yyyy-MM-dd date are the day, so a day part of 07 sets index 6.
					if (sign.create_date.startsWith(month)) {
						listDate.set(Integer.parseInt(sign.create_date.substring(8, 10)) - 1, "1");
					}
				}
				getSignInfo();
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}
	/**
	 * 定位，签到时上传位置：x 纬度，y 经度
	 */
	private void locate() {
		AMapLocationClient client = new AMapLocationClient(this);
		AMapLocationClientOption option = new AMapLocationClientOption();
		// Once-location mode gives one fix; only a result with error code 0 overwrites x and y.
		option.setOnceLocation(true);
		client.setLocationOption(option);
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				if (location.getErrorCode() == 0) {
					x = location.getLatitude();
					y = location.getLongitude();
				}
			}
		});
		client.startLocation();
	}
	private void initData() {
		
		TextView header=(TextView)findViewById(R.id.tv_head_title);
		ImageView img_return=(ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setText("河长签到");
		imageView =(ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);
	}
	private void initView() {
		textDate = (TextView) findViewById(R.id.text_date);
		gridDate = (MyGridViewR) findViewById(R.id.grid_date);
		btnSignin = (Button) findViewById(R.id.btn_sign_in);
		btnSignin.setOnClickListener(this);
		btnSignin.setEnabled(false);
		
	}
	private void getSignInfo(){
		String date = null;
		if(date ==null){
			// 本月第一天，决定月历第一格是星期几
			dateStr=new SimpleDateFormat("yyyy-MM-01").format(now.getTime());
			// Shows today as year-month-day without zero padding, adding 1 to Calendar's
			// zero-based month.
			textDate.setText(now.get(Calendar.YEAR) + "-"+ (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH));
			setDate(dateStr);
			// The button is enabled here, after the grid is drawn; initView leaves it disabled.
			btnSignin.setEnabled(true);
		}else{
			try {
				Date dt1 = new Date();
				Date dt2 = df.parse(date);
				if (dt1.getTime() > dt2.getTime()) {
					btnSignin.setText("已签到");
				} else {
					btnSignin.setEnabled(true);
				}
			} catch (Exception e) {
			}			
		}
	}
	protected void setDate(String dateStr)
	{		
		int start=0;
	    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd"); 
	    Calendar date = null; 
	    date = Calendar.getInstance();  // java.util   
	      try {
	          date.setTime(format.parse(dateStr));
	          // Maps day 1's weekday to a Sunday-first column: a month starting on Wednesday gets
	          // start 3, so three blank cells come first.
	          switch(date.get(Calendar.DAY_OF_WEEK)){
	          	case Calendar.SUNDAY:
	          		start = 0;
	          		break;
	          	case Calendar.MONDAY:
	          		start = 1;
	          		break;
	          	case Calendar.TUESDAY:
	          		start = 2;
	          		break;
	          	case Calendar.WEDNESDAY:
	          		start = 3;
	          		break;
	          	case Calendar.THURSDAY:
	          		start = 4;
	          		break;
	          	case Calendar.FRIDAY:
	          		start = 5;
	          		break;
	          	case Calendar.SATURDAY:
	          		start = 6;
	              	break;
	          }
	      } catch (Exception e) {
	      }
	     // The adapter gets a copy, so a change to listDate shows only after the next setDate.
	     ArrayList<String> lists = new ArrayList<String>();
        lists.clear();
        count = 0;
		for(int i=0;i<listDate.size();i++){
			lists.add(listDate.get(i));
			if("1".equals(listDate.get(i))){
				count++;
			}		
		}
		dateAdapter = new DateSignInAdapter(SignInActivity.this, lists,
				start);

			gridDate.setAdapter(dateAdapter);
			dateAdapter.notifyDataSetChanged();
			// Today's slot picks the label: a signed day shows the count in 12sp text, otherwise
			// the 18sp sign-in label is shown.
			if("1".equals(lists.get(now.get(Calendar.DAY_OF_MONTH)-1))){
				btnSignin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				btnSignin.setText("已签到" + count + "次");
			}else{
				btnSignin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				btnSignin.setText("签到");
			}
	
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnSignin){			
			// Only an unsigned today sends the request; otherwise a toast says today is already
			// signed.
			if("0".equals(listDate.get(now.get(Calendar.DAY_OF_MONTH)-1))){				
				Signin(now.get(Calendar.DAY_OF_MONTH));
				SubFrom();
			}else{
				Toast.makeText(getApplicationContext(), "今天已经签到过了", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 记录签到日期
	 */
	private void Signin(int day){
			this.day = day;
	}
	
	
	//签到
		private void SubFrom() {
			String chief_id = AccountSP.getString("id");
			String address_x = String.valueOf(x);
			String address_y = String.valueOf(y);
			
			String url = "http://river.example//"
					+ "chiefApp/chiefSignLog.action?signLog.chief_id=" + chief_id
					+ "&signLog.address_x=" + address_x
					+ "&signLog.address_y=" + address_y;
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
						try {
							JSONObject obj = new JSONObject(result);
							// Result 1 marks the stored day signed and redraws, and result 0 shows
							// the server's msg. Any other value, or a parse error, leaves the
							// screen unchanged.
							if (obj
									.getInt("result") == 1) {
								btnSignin.setText("已签到");
								df.format(new Date());
								listDate.set(day-1, "1");
								getSignInfo();
							} else if (obj
									.getInt("result") == 0) {
								Toast.makeText(SignInActivity.this,
										obj.getString("msg"),Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							System.out.print(e.toString());
						}
				}
			});

		}
	
}
