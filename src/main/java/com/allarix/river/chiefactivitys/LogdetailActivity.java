/*
 * Shows one log's title, text and photos, fetched by the id passed in the launching Intent.
 * onCreate binds the views and then calls getDataFromServer, which posts the id. On success,
 * diaryView parses the response with Gson and setdiaryView fills the text fields and adds one
 * thumbnail per image path to a horizontal container. Tapping a thumbnail opens ImageViewShow for
 * that image. A failed request does nothing, so the screen keeps its empty fields.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.DiaryList;
import com.allarix.river.bean.DiaryView;
import com.allarix.river.logic.ImageViewShow;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志详情
 * 
 */

public class LogdetailActivity extends BaseActivity {
	private Context mContext;
	public ImageView imageView;
	private ListView listView;
	private TextView etlogtitle, etlogcontent;
	private ArrayList<DiaryList.Diary> diarydata;
	private LinearLayout ll_imglist;
	private String diaryid;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chief_logdetail);
		HZApplication.getInstance().addActivity(this);
		mContext = this;
		initView();

		getDataFromServer();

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
		tv_title.setText("日志详情");
		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);

		etlogtitle = (TextView) findViewById(R.id.etlogtitle);
		etlogcontent = (TextView) findViewById(R.id.etlogcontent);
		// Thumbnails are added to this container at runtime; the layout does not declare them.
		ll_imglist = (LinearLayout) findViewById(R.id.hsv_photos);

	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer() {

		Intent intent = getIntent();
		// Expects the log id as a String extra under "id".
		diaryid = intent.getStringExtra("id");

		String url = "http://river.example//chiefApp/jDiaryInfo.action?diary.id="
				+ diaryid;

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			// 成功之后解析Gson对象
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result;
				// The response is parsed and applied to the views in one step; nothing is cached
				// for later.
				diaryView(result);

			}

			// 失败
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});

	}

	private void diaryView(String result) {
		Gson gson = new Gson();
		// Gson maps the whole response onto DiaryView, whose diary object carries title, content
		// and img_list.
		DiaryView diaryView = gson.fromJson(result, DiaryView.class);
		setdiaryView(diaryView);
	}

	private void setdiaryView(DiaryView diaryView) {
		etlogtitle.setText(diaryView.diary.title);
		etlogcontent.setText(diaryView.diary.content);
		// Each entry is a path relative to the server root and is prefixed with the host before
		// loading.
		List<String> img_path = diaryView.diary.img_list;
		// 照片加载工具
		ImageHelper imghelper = new ImageHelper();
		// 动态加载照片
		for (int i = 0; i < img_path.size(); i++) {
			// 照片保存的路径
			final String path = img_path.get(i);
			// 创建ImageView
			ImageView img = new ImageView(LogdetailActivity.this);
			// Each thumbnail gets a fixed 300 by 300 size in raw pixels, not density-scaled units.
			img.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
			// 添加imageview
			ll_imglist.addView(img);
			// The view is added to the container before its image is requested, so its slot
			// appears at once.
			imghelper.loadImage(img,
					"http://river.example/" + path, true);

			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(LogdetailActivity.this,
							ImageViewShow.class);
					// Passes the relative path, not the full URL, so ImageViewShow receives the
					// same value found in img_list.
					intent.putExtra("path", path);
					startActivity(intent);
				}
			});
		}
		
		
	}

}
