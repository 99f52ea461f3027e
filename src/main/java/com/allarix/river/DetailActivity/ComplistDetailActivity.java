/*
 * Shows the details of one complaint order. initData reads the "id" extra from the launching
 * intent and sends it as the order.id query parameter in an asynchronous xUtils HttpUtils POST. On
 * success it hands the JSON body to complistData, which parses it with Gson into an OrdersView.
 * setordersList then fills the header, the complaint block and the handler reply block, and
 * appends one tappable thumbnail per image path. initView has to run before initData because the
 * callback writes into the view fields that initView assigns; on failure only a toast appears and
 * the views keep their layout values.
 */
package com.allarix.river.DetailActivity;

import android.app.Activity;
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
import com.allarix.river.utils.ImageHelper;

import java.util.List;

public class ComplistDetailActivity extends Activity {
private TextView tv_datetime;//时间
private TextView tv_comp_data;//投诉时间
private TextView tv_rivername;//河道名称
private TextView tv_comp_content;//投诉内容
private TextView tv_user_name;//投诉人
private LinearLayout ll_imglist;//配图
private TextView tv_handlestatus;//处理状态
private TextView tv_sernum;//订单号
private ImageView imageView;
private LinearLayout photoslist;//照片中间变量
private LinearLayout head_select_view;
private OrdersList myinforiver;
/**
 * Order id from the "id" extra; if the extra is missing it is null and the query string ends in
 * "order.id=null".
 */
private String id;
//回复
private TextView cl_user_name;
private TextView cl_data;
private TextView cl_jieguo;
private Button btn_pingjia;
private TextView txtpingjia;

	@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_river_compdetail);
		initView();
		initData();
	}

private void initView() {
//初始化主界面 ，上面为id 下面为内面详情，处理步骤，
	ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);//添加一个返回键在左上角
	img_return.setVisibility(View.VISIBLE);
	img_return.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
		
	});
	
	TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);//投诉详情
	tv_head_title.setText("投诉详情");
	
	imageView = (ImageView) findViewById(R.id.iv_head_right);//右侧无内容
	// Clears the shared header's right icon, so this screen shows nothing there.
	imageView.setImageDrawable(null);
	
	tv_sernum = (TextView) findViewById(R.id.tv_sernum);//单号
	tv_handlestatus = (TextView) findViewById(R.id.tv_handlestatus);//状态
	// The complaint fields sit inside an included layout, so they are found through that container
	// rather than the activity.
	View view_inc_compinfo = findViewById(R.id.view_inc_compinfo);
	
	tv_datetime = (TextView) view_inc_compinfo.findViewById(R.id.tv_datetime);//时间
	tv_comp_data = (TextView) view_inc_compinfo.findViewById(R.id.tv_comp_data);//投诉时间
	tv_rivername = (TextView) view_inc_compinfo.findViewById(R.id.tv_rivername);//河道名
	tv_comp_content = (TextView) view_inc_compinfo.findViewById(R.id.tv_comp_content);//投诉内容
	tv_user_name = (TextView) view_inc_compinfo.findViewById(R.id.tv_user_name);//投诉人
	ll_imglist = (LinearLayout) view_inc_compinfo.findViewById(R.id.hsv_photos);//线性布局
	photoslist = (LinearLayout) view_inc_compinfo.findViewById(R.id.ib_photo);//中间照片区
	
	head_select_view = (LinearLayout) findViewById(R.id.head_select_view);//下面隐藏部分布局 ，中间人
	cl_user_name = (TextView) findViewById(R.id.cl_user_name);
	cl_data = (TextView) findViewById(R.id.cl_data);//中间人日期
	cl_jieguo = (TextView) findViewById(R.id.cl_jieguo);//中间处理结果
	txtpingjia=(TextView) findViewById(R.id.txtpingjia);
	
}
	
	private void initData() {//初始化网络数据
	Intent i=this.getIntent();
	id=i.getStringExtra("id");//上一个页面传来的id，用于查询详情

	
String cl_detail="http://river-service.example//orderApp/jViewOrder.action";
// The id travels in the query string; the POST itself carries no body.
String id1="?order.id="+id;//并且添加上id号
cl_detail=cl_detail+id1;

HttpUtils cl_utils=new HttpUtils();


// send returns at once; one of the two callbacks below runs later, when the request completes or
// fails.
cl_utils.send(HttpRequest.HttpMethod.POST,
		
		cl_detail,
			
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
		Toast.makeText(ComplistDetailActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
	}
});


}

private void complistData(String json){//解析数据并显示
	Gson gson=new Gson();
	// Gson matches JSON keys to OrdersView field names; keys with no matching field are ignored
	// and absent ones leave the field at its default.
	OrdersView  ordersView=gson.fromJson(json, OrdersView.class);//将json串给Gson框架来解析，变为JavaBean，传递(json,类名.class)
	setordersList(ordersView);
}

private void setordersList(final OrdersView  ordersView) {
	//初始化数据
	tv_sernum.setText(ordersView.order.orders_num);
	
	// The complainant line shows order.title, not a separate name field.
	tv_user_name.setText(ordersView.order.title);
	tv_comp_data.setText(ordersView.order.create_date);
	tv_rivername.setText(ordersView.order.river.name);
	tv_comp_content.setText(ordersView.order.content);
	//处理状态
	tv_handlestatus.setText(ordersView.order.state_name);
	//处理结果
	if(ordersView.order.state==3){//设置官方处理人布局可见
		head_select_view.setVisibility(View.VISIBLE);
		
	}
	if(ordersView.order.state==5){//设置管理处理人布局可见
		head_select_view.setVisibility(View.VISIBLE);
	}
	if(ordersView.order.state==6){//设置基本满意布局可见
		head_select_view.setVisibility(View.VISIBLE);
	}
	if(ordersView.order.state==7){//设置不满意布局可见
		head_select_view.setVisibility(View.VISIBLE);
	}
	 
	List<String> img_path=ordersView.order.img_list;//图片路径
	List<String> reply_img_list=ordersView.order.reply_img_list;//回复图片路径
	cl_user_name.setText(ordersView.order.chief.name);//处理人
	
	// Only the first process entry is shown: a list of two entries displays index 0, and an empty
	// list leaves date and result unchanged.
	if(ordersView.order.process_list.size()>0){//处理结果
		cl_data.setText(ordersView.order.process_list.get(0).date);//时间
		cl_jieguo.setText( ordersView.order.process_list.get(0).content);
		// Satisfaction label by state: 5, 6 and 7 map to the three texts below; state 3 leaves the
		// label unchanged.
		if(ordersView.order.state==5){//管理员处理完，可评价(满意度)

			txtpingjia.setText("非常满意");
			
		}
		else if(ordersView.order.state==6){
			txtpingjia.setText("基本满意");
			
		}
		else if(ordersView.order.state==7){
			txtpingjia.setText("不满意");
			
		}
		
	}
	
	//给外层的LinearLayout组装图片，线性布局
	ImageHelper imghelper=new ImageHelper();
	// Thumbnails are added in list order and existing children are not removed, so each call
	// appends to the row.
	for(int x=0;x<img_path.size();x++){
		final	String  path= img_path.get(x);

		//每遍历循环一次就创建一张图片
		ImageView img=new ImageView(this);
		// LayoutParams takes pixels, so each thumbnail is 200 by 200 pixels whatever the screen
		// density.
		img.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
		ll_imglist.addView(img);//控件组装结束
		//下载图片并且显示
		imghelper.loadImage(img, "http://river-service.example/"+path, true);

		//添加点击事件，查看大图
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ComplistDetailActivity.this,ImageViewShow.class);
				// The relative path, not the full URL built above, is passed on to ImageViewShow.
				intent.putExtra("path", path);

				startActivity(intent);

			}
		});

	}
	

}

}
