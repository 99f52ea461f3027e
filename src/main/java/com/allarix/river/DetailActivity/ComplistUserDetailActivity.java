/*
 * Shows the details of one complaint order with the same flow as the other detail screen. The "id"
 * extra is sent as order.id in an asynchronous xUtils POST, Gson parses the JSON reply into an
 * OrdersView, and setordersList fills the views and appends thumbnails that open ImageViewShow. It
 * differs in two places: state 3 reveals an evaluation button that starts PingJiaActivity with the
 * order id, and states 5 to 7 reveal the reply block only when the process list has an entry.
 * initView must run before initData so the callback finds the views assigned.
 */
package com.allarix.river.DetailActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.bean.OrdersList;
import com.allarix.river.bean.OrdersView;
import com.allarix.river.logic.ImageViewShow;
import com.allarix.river.useractivitys.PingJiaActivity;
import com.allarix.river.utils.ImageHelper;

import java.util.List;

public class ComplistUserDetailActivity extends Activity {
private TextView tv_datetime;//时间
private TextView tv_comp_data;//投诉时间
private TextView tv_rivername;//河道名称
private TextView tv_comp_content;//投诉内容
private TextView tv_user_name;//投诉人
private LinearLayout ll_imglist;//配图
private TextView tv_handlestatus;//处理状态
private TextView tv_sernum;//订单号
private ImageView imageView;
private LinearLayout head_select_view;
private OrdersList myinforiver;
private String id;
private Button tv_pingjia;
//回复之后
private TextView cl_user_name;
private TextView cl_data;
private TextView cl_jieguo;
private TextView txtpingjia;
 /**
  * Holds this activity so anonymous listeners and callbacks can use it as their Context.
  */
 private Context mContext;
	@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_river_compdetail);
		mContext=this;
		initView();
		initData();
	}

private void initView() {
	ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
	img_return.setVisibility(View.VISIBLE);
	img_return.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
		
	});
	
	TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
	tv_head_title.setText("投诉详情");
	
	imageView = (ImageView) findViewById(R.id.iv_head_right);
	imageView.setImageDrawable(null);
	
	tv_sernum = (TextView) findViewById(R.id.tv_sernum);
	tv_handlestatus = (TextView) findViewById(R.id.tv_handlestatus);
	View view_inc_compinfo = findViewById(R.id.view_inc_compinfo);
	
	tv_datetime = (TextView) view_inc_compinfo.findViewById(R.id.tv_datetime);
	tv_comp_data = (TextView) view_inc_compinfo.findViewById(R.id.tv_comp_data);
	tv_rivername = (TextView) view_inc_compinfo.findViewById(R.id.tv_rivername);
	tv_comp_content = (TextView) view_inc_compinfo.findViewById(R.id.tv_comp_content);
	tv_user_name = (TextView) view_inc_compinfo.findViewById(R.id.tv_user_name);
	ll_imglist = (LinearLayout) view_inc_compinfo.findViewById(R.id.hsv_photos);//线性布局
	
	head_select_view = (LinearLayout) findViewById(R.id.head_select_view);
	cl_user_name = (TextView) findViewById(R.id.cl_user_name);
	cl_data = (TextView) findViewById(R.id.cl_data);//中间人日期
	cl_jieguo = (TextView) findViewById(R.id.cl_jieguo);
	txtpingjia=(TextView) findViewById(R.id.txtpingjia);
	// Evaluation button; it stays as the layout sets it unless the order is in state 3.
	tv_pingjia=(Button) findViewById(R.id.tv_pingjia);
	
}

private void initData() {
	Intent i=this.getIntent();
	id=i.getStringExtra("id");

HttpUtils cl_utils=new HttpUtils();


	 	// The id goes in the query string and the POST carries no body; a missing extra yields
	 	// order.id=null.
	 	String url = "http://river-service.example//orderApp/jViewOrder.action"+"?order.id="+id;
		cl_utils.send(HttpRequest.HttpMethod.POST,
		
		url,
			
		new RequestCallBack<String>(){
		
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {//发送请求其实是异步的，所以这个回调方法是在主线程中执行
		//返回内容为一个json串，需要转换为JavaBean
		
		String json=responseInfo.result;
		
		complistData(json);
	}
	@Override
	public void onFailure(HttpException e, String s)
	{
		Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
	}
});


}

private void complistData(String json){//解析数据并显示
	Gson gson=new Gson();
	// Gson fills OrdersView fields by JSON key name; absent keys leave fields at their defaults.
	final OrdersView  ordersView=gson.fromJson(json, OrdersView.class);
	setordersList(ordersView);
}

private void setordersList( final OrdersView ordersView) {
	//初始化数据
	tv_sernum.setText(ordersView.order.orders_num);
	
	tv_user_name.setText(ordersView.order.title);
	tv_comp_data.setText(ordersView.order.create_date);
	tv_rivername.setText(ordersView.order.river.name);
	tv_comp_content.setText(ordersView.order.content);
	//处理状态
	tv_handlestatus.setText(ordersView.order.state_name);
	//处理结果
	if(ordersView.order.state==3){//设置评价布局可见
		head_select_view.setVisibility(View.VISIBLE);
		tv_pingjia.setVisibility(View.VISIBLE);
		tv_pingjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent().setClass(mContext, PingJiaActivity.class);
				// The id is passed as a String extra under "id", the key these detail screens read
				// with getStringExtra.
				intent.putExtra("id",  String.valueOf(ordersView.order.id));
				mContext.startActivity(intent);
			}
		});
	}
	
	
	 
	List<String> img_path=ordersView.order.img_list;//图片路径
	cl_user_name.setText(ordersView.order.chief.name);//处理人
	
	// Only index 0 is shown; with an empty list the reply block is not revealed for states 5 to 7,
	// because those visibility calls are nested here.
	if(ordersView.order.process_list.size()>0){//处理结果
		cl_data.setText(ordersView.order.process_list.get(0).date);//时间
		cl_jieguo.setText( ordersView.order.process_list.get(0).content);
		// Label by state: 5, 6 and 7 map to the three texts below; state 3 leaves the label
		// unchanged.
		if(ordersView.order.state==5){//管理员处理完，可评价(满意度)
			head_select_view.setVisibility(View.VISIBLE);
			txtpingjia.setText("非常满意");
			
		}
		else if(ordersView.order.state==6){
			head_select_view.setVisibility(View.VISIBLE);
			txtpingjia.setText("基本满意");
			
		}
		else if(ordersView.order.state==7){
			head_select_view.setVisibility(View.VISIBLE);
			txtpingjia.setText("不满意");
			
		}
		
	}
	

	
	//给外层的LinearLayout组装图片，线性布局
	ImageHelper imghelper=new ImageHelper();
	// One thumbnail per path in list order, appended to the row without clearing it first.
	for(int x=0;x<img_path.size();x++){
		final	String  path= img_path.get(x);

		//每遍历循环一次就创建一张图片
		ImageView img=new ImageView(this);
		// 300 by 300 pixels, larger than the 200 used by the other complaint screen.
		img.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
		ll_imglist.addView(img);//控件组装结束
		//下载图片并且显示
		imghelper.loadImage(img, "http://river-service.example/"+path, true);

		//添加点击事件，查看大图
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ComplistUserDetailActivity.this,ImageViewShow.class);
				// Only the relative path goes to ImageViewShow, not the full URL used for loading.
				intent.putExtra("path", path);

				startActivity(intent);

			}
		});

	}

}
}
