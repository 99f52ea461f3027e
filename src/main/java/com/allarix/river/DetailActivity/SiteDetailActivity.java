/*
 * Shows one monitoring site's readings from the intent extras, then fetches that site's history by
 * id and charts it on three pages. onCreate runs initView to fill the header, text fields and
 * level image, then initData to start the POST request. On success, sectionData parses the JSON
 * with Gson, builds date labels and three float series, creates three ChartPager instances and
 * attaches ChartAdapter. The adapter reads update_dates, dataList and pagerList, so it is only
 * attached once sectionData has filled them. The radio group switches among the three chart pages.
 */
package com.allarix.river.DetailActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.bean.Quality;
import com.allarix.river.frament.pager.BasePager;
import com.allarix.river.frament.pager.ChartPager;
import com.allarix.river.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SiteDetailActivity extends Activity {

	private ImageView imageView;
	private NoScrollViewPager viewPager;
	private RadioGroup rg_indexs;
	private RadioButton rbph;
	private RadioButton rbdo;
	private RadioButton rbkmn;
	private Quality quality;
	private ArrayList<Quality.Qualitylist> sectiondata;
	/**
	 * One label per history entry, shared by all three charts, in the same order as the series
	 * values.
	 */
	private String[] update_dates;
	/**
	 * Holds three series: index 0 from water_data_P, 1 from water_data_NCl and 2 from
	 * water_data_KMnO3. Each index equals the chart page that shows it.
	 */
	private List<float[]> dataList;
	/**
	 * Filled in sectionData; a pager's position in this list is its adapter position.
	 */
	private List<BasePager> pagerList = new ArrayList<BasePager>();
	private String name;
	private String update_date;
	private String sq_level;

	private ImageView iv_quality;
	private String water_data_KMnO3;
	private String water_data_NCl;
	private String water_data_P;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section);
		try {
			initView();
			initData();
		} catch (Exception e) {
		}

	}

	private void initView() {
		// 左上角回退
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 中间标题
		TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("站位详情");
		// 右边图标消息
		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);

		// The extras are shown unchanged as the site summary above the charts.
		name = getIntent().getStringExtra("name");
		water_data_KMnO3 = getIntent().getStringExtra("water_data_KMnO3");
		water_data_NCl = getIntent().getStringExtra("water_data_NCl");
		water_data_P = getIntent().getStringExtra("water_data_P");
		update_date = getIntent().getStringExtra("update_date");
		sq_level = getIntent().getStringExtra("sq_level");
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(name);
		TextView tv_KMnO3 = (TextView) findViewById(R.id.tv_CODMN);
		tv_KMnO3.setText(water_data_KMnO3);
		TextView tv_NH3N = (TextView) findViewById(R.id.tv_NH3N);
		tv_NH3N.setText(water_data_NCl);
		TextView tv_TP = (TextView) findViewById(R.id.tv_TP);
		tv_TP.setText(water_data_P);
		TextView tv_lastupdate = (TextView) findViewById(R.id.tv_lastupdate);
		tv_lastupdate.setText(update_date);
		iv_quality = (ImageView) findViewById(R.id.iv_quality);
		viewPager = (NoScrollViewPager) findViewById(R.id.policy_view_pager);
		rg_indexs = (RadioGroup) findViewById(R.id.rg_indexs);
		rbph = (RadioButton) findViewById(R.id.rbph);
		rbdo = (RadioButton) findViewById(R.id.rbdo);
		rbkmn = (RadioButton) findViewById(R.id.rbkmn);
		// Maps the strings "1" to "6" to six drawables; any other value leaves the image from the
		// layout.
		if(sq_level.equals("1")){
			iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_1));
		}else if(sq_level.equals("2")){
			iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_2));
		}else if(sq_level.equals("3")){
			iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_3));
		}else if(sq_level.equals("4")){
			iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_4));
		}else if(sq_level.equals("5")){
			iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_5));
		}else if(sq_level.equals("6")){
			iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_6));
		}

	}

	/**
	 * Runs from the request's success callback with the raw response body.
	 */
	private void sectionData(String json) {
		Gson gson = new Gson();
		Quality quality = gson.fromJson(json, Quality.class);
		setsection(quality.qui_list);
		ArrayList<Quality.Qualitylist> sectionlist = quality.qui_list;
		int count = sectionlist.size();
		update_dates = new String[count];
		dataList = new ArrayList<float[]>();
		float[] data1 = new float[count];
		float[] data2 = new float[count];
		float[] data3 = new float[count];
		int index = 0;
		// 倒序遍历,按时间先后排列图表数据,空值记为0
		for (int i = sectionlist.size() - 1; i >= 0; i--) {
			// Drops the first five characters, so a value shaped yyyy-MM-dd keeps only MM-dd as
			// the axis label.
			update_dates[index] = sectionlist.get(i).update_date.substring(5);
			// The same rule applies to all three fields: an empty string becomes 0, and anything
			// else goes through Float.parseFloat, which throws NumberFormatException on
			// non-numeric text.
			if (sectionlist.get(i).water_data_P.equals("")) {
				data1[index] = 0;
			} else {
				data1[index] = Float.parseFloat(sectionlist.get(i).water_data_P);
			}
			if (sectionlist.get(i).water_data_NCl.equals("")) {
				data2[index] = 0;
			} else {
				data2[index] = Float.parseFloat(sectionlist.get(i).water_data_NCl);
			}
			if (sectionlist.get(i).water_data_KMnO3.equals("")) {
				data3[index] = 0;
			} else {
				data3[index] = Float
						.parseFloat(sectionlist.get(i).water_data_KMnO3);
			}
			index++;
		}
		dataList.add(data1);
		dataList.add(data2);
		dataList.add(data3);

		// One pager per series, matching ChartAdapter's fixed count of 3.
		for (int i = 0; i < 3; i++) {
			ChartPager pager = new ChartPager(this);
			pagerList.add(pager);
		}
		// Attached only now because instantiateItem reads update_dates and dataList, which are
		// null until the response is parsed.
		viewPager.setAdapter(new ChartAdapter());
		rg_indexs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbph:
					viewPager.setCurrentItem(0);
					break;
				case R.id.rbdo:
					viewPager.setCurrentItem(1);
					break;
				case R.id.rbkmn:
					viewPager.setCurrentItem(2);
					break;
				}
			}
		});
	}

	private void setsection(ArrayList<Quality.Qualitylist> qui_list) {
		sectiondata = qui_list;

	}

	private void initData() {
		// The id is concatenated into the query string, so a missing extra sends the text "null".
		String id = getIntent().getStringExtra("id");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"http://rivers.example//riversApp/jSQualityListById.action?site.id=" + id,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						sectionData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure nothing is built, and the pager stays without an adapter.
						error.printStackTrace();
					}
				});

	}

	/**
	 * Serves the three chart pages from pagerList, drawing each with the shared labels and its own
	 * series.
	 */
	class ChartAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the root view itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same pager instance is reused for a position. initData runs again each time the
			// page is instantiated, so a recreated page redraws from the current labels and
			// series.
			BasePager basePager = pagerList.get(position);
			container.addView(basePager.getRootView());
			basePager.initData(update_dates,dataList.get(position));
			return basePager.getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes only the view; the pager object stays in pagerList for the next
			// instantiateItem.
			container.removeView((View) object);
		}
	}
}
