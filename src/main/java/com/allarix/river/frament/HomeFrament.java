/*
 * Home screen fragment that shows two grids, latest rivers and latest sites, filled from the
 * server. onCreateView builds or reuses the root view, wires the header buttons and starts a POST
 * to TOPRIVER_URL and another to TOPSITE_URL. Each successful response is parsed with Gson into
 * riverdata or sitedata and the raw text is cached for two days; then a new adapter is set on that
 * grid. The adapters and the grid click listeners read those shared lists, and each adapter is
 * created only after its list is assigned. Tapping an item opens a detail activity with its id in
 * the extras, while the header icon opens the login screen or a personal screen depending on the
 * saved account flags.
 */
package com.allarix.river.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.DetailActivity.RiverDetailActivity;
import com.allarix.river.DetailActivity.SiteDetailActivity;
import com.allarix.river.R;
import com.allarix.river.activitys.LoginActivity;
import com.allarix.river.activitys.QualityexplainActivity;
import com.allarix.river.activitys.SearchRiverActivity;
import com.allarix.river.activitys.SiteListActivity;
import com.allarix.river.bean.home.HomeRiver;
import com.allarix.river.bean.home.HomeSite;
import com.allarix.river.chiefactivitys.ChiefPersonalActivity;
import com.allarix.river.useractivitys.PersonalUserActivity;
import com.allarix.river.utils.ACache;
import com.allarix.river.utils.AccountSP;

import java.util.ArrayList;

/**
 * Implements OnClickListener so one onClick handles the header icon and the three text links.
 */
public class HomeFrament extends Fragment implements View.OnClickListener{

	private ImageView iv_head_left;
	private TextView tv_selriver;
	private TextView tv_selsection;
	private ImageView imageView;
	private Context mContext;
	private GridView river;
	private GridView site;
	private ScrollView svmain;
	private TextView tv_qualityexplain;

	/**
	 * Kept across onCreateView calls so the same inflated hierarchy is reused when the fragment's
	 * view is rebuilt.
	 */
	private View view;

	private ACache mCache;

	/**
	 * Assigned only from a server response; both the river adapter and the river click listener
	 * index into it by position.
	 */
	private ArrayList<HomeRiver.HomeRiverData> riverdata ;
	private ArrayList<HomeSite.HomeSiterDate> sitedata ;

	/**
	 * Runs initView before initData; the HTTP requests it starts finish later, so the grids get
	 * adapters only after this method has returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		
		// Inflated once; later calls reuse the saved view, but they still re-run initView and thus
		// send the two requests again.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.fragment_main, null);
		}

		//移除父布局的子View
		ViewGroup parent = (ViewGroup) view.getParent();
		// A reused view may still belong to its previous container, and adding a view that already
		// has a parent throws IllegalStateException, so it is detached first.
		if (parent != null) {
			parent.removeView(view);
		}

		river = (GridView) view.findViewById(R.id.river);
		site = (GridView) view.findViewById(R.id.site);


		mCache = ACache.get(mContext);
		initView();
		initData();

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		return view;
	}

	private void initData() {


		river.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position equals the list index because the adapter is built directly over
				// riverdata.
				HomeRiver.HomeRiverData homeRiverData = riverdata.get(position);
				Intent intent = new Intent(mContext, RiverDetailActivity.class);
				intent.putExtra("id", String.valueOf(homeRiverData.id));
				mContext.startActivity(intent);
			}
		});
		// Site clicks pass the site's name, readings and level along with the id, so every item
		// needs a non-null qualityUi.
		site.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				HomeSite.HomeSiterDate siterDate = sitedata.get(position);
				Intent intent = new Intent(mContext, SiteDetailActivity.class);
				intent.putExtra("id", String.valueOf(siterDate.id));
				intent.putExtra("name", siterDate.name);
				intent.putExtra("water_data_KMnO3", siterDate.qualityUi.water_data_KMnO3);
				intent.putExtra("water_data_NCl", siterDate.qualityUi.water_data_NCl);
				intent.putExtra("water_data_P", siterDate.qualityUi.water_data_P);
				intent.putExtra("update_date", siterDate.qualityUi.update_date);
				// Concatenating with an empty string sends the level as a String, for example
				// level 3 arrives as "3".
				intent.putExtra("sq_level", ""+siterDate.sq_level);
				mContext.startActivity(intent);
			}
		});
	}



	/**
	 * 初始化界面数据
	 */
	private void initView() {

		// The right header icon is cleared; the same field is then reused for the left icon, which
		// iv_head_left below also refers to.
		imageView = (ImageView) view.findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);

		imageView = (ImageView) view.findViewById(R.id.iv_head_left);
		imageView.setImageResource(R.drawable.personal);

		iv_head_left = (ImageView) view.findViewById(R.id.iv_head_left);
		iv_head_left.setOnClickListener(this);

		tv_selriver = (TextView) view.findViewById(R.id.tv_selriver);
		tv_selriver.setOnClickListener(this);

		tv_selsection = (TextView) view.findViewById(R.id.tv_selsection);
		tv_selsection.setOnClickListener(this);

		tv_qualityexplain = (TextView) view.findViewById(R.id.tv_qualityexplain);
		tv_qualityexplain.setOnClickListener(this);

		svmain = (ScrollView) view.findViewById(R.id.svmain);

		// Starts both requests; the listeners set afterwards in initData are attached before any
		// response can fill the grids.
		getDataFromServer();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_left:
			gotoLogin();
			break;
		case R.id.tv_qualityexplain:
			startActivity(new Intent().setClass(mContext, QualityexplainActivity.class));
			break;
		case R.id.tv_selriver:
			startActivity(new Intent().setClass(mContext, SearchRiverActivity.class));
			break;
		case R.id.tv_selsection:
			startActivity(new Intent().setClass(mContext, SiteListActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * A login flag read from AccountSP picks the target; user_type "1" opens the citizen screen,
	 * and any other value, including null, opens the chief screen.
	 */
	private void gotoLogin(){
		//判断用户是否登录
		boolean isLogin = AccountSP.getBoolean("is_lgoin");
		if (isLogin) {
			String userType = AccountSP.getString("user_type");
			//判断用户的类型
			if ("1".equals(userType)) {


				Intent intent = new Intent(mContext,PersonalUserActivity.class); //判断是市民端还是河长端
				startActivity(intent);

			}else {
				Intent intent = new Intent(mContext, ChiefPersonalActivity.class);
				startActivity(intent);
			}

		}else {
			startActivity(new Intent().setClass(mContext, LoginActivity.class));
		}
	}


	/**
	 * 从服务器获取数据
	 */
	public void getDataFromServer() {

		// The two requests are independent and may complete in either order; each fills only its
		// own grid.
		initHomeRiver();

		initHomeSite();
	}

	/**
	 * 获取数据后再去显示页面
	 */
	public void initHomeRiver() {
		//最新河流
		HttpUtils http = new HttpUtils();
		// POST with no parameters; on success the body is parsed, shown, and stored in ACache
		// under homriverData for 2 * 24 * 60 * 60 = 172800 seconds.
		http.send(HttpRequest.HttpMethod.POST, GlobalConstants.TOPRIVER_URL , new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result;
				homriverData(result);
				// 缓存两天
				mCache.put("homriverData", result, 2 * 24 * 60 * 60);

			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// River failures show a toast, whereas a failed site request only prints the stack
				// trace.
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				error.printStackTrace();
			}
		});

	}

	public void homriverData(String json){
		Gson gson=new Gson();
		// Only rivers_list from the parsed HomeRiver is used.
		HomeRiver homeRiver=gson.fromJson(json, HomeRiver.class);
		setriver(homeRiver.rivers_list);
	}

	private void setriver(ArrayList<HomeRiver.HomeRiverData> rivers_list) {
		riverdata = rivers_list;
		// A fresh adapter replaces any previous one instead of notifying an existing adapter.
		river.setAdapter(new riverAdapter());
	}



	/**
	 * 断面数组
	 */
	public void initHomeSite() {//最新断面


		HttpUtils http = new HttpUtils();
		// Same flow as the river request, caching the body under homesiteData for the same two
		// days.
		http.send(HttpRequest.HttpMethod.POST, GlobalConstants.TOPSITE_URL, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				homesiteData(result);
				// 缓存两天
				mCache.put("homesiteData", result, 2 * 24 * 60 * 60);
			}
			@Override
			public void onFailure(HttpException error, String msg) {

				error.printStackTrace();
			}
		});

	}

	/**
	 * 断面数据
	 * @param json
	 */

	public void homesiteData(String json){
		Gson gson=new Gson();
		HomeSite homesite=gson.fromJson(json, HomeSite.class);
		setsite(homesite.sui_list);
	}

	public void setsite(ArrayList<HomeSite.HomeSiterDate> sui_list) {
		sitedata = sui_list;
		site.setAdapter(new siteAdapter());
		// Scrolls the main ScrollView to 20 pixels from the top once the site grid has its
		// adapter.
		svmain.smoothScrollTo(0, 20);
	}

	/*
	 * 适配器river
	 */
	class riverAdapter extends BaseAdapter{


		/**
		 * Reads the shared list directly, so the count follows whatever setriver last assigned.
		 */
		@Override
		public int getCount() {
			return riverdata.size();
		}

		@Override
		public HomeRiver.HomeRiverData getItem(int position) {
			return riverdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; the click listeners rely on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new item view; convertView is not used.
			View view=View.inflate(mContext, R.layout.item_mainpage_river, null);
			TextView tvnamel=(TextView)view.findViewById(R.id.tv_name_l);
			HomeRiver.HomeRiverData item=getItem(position);
			tvnamel.setText(item.name);
			TextView tv_level_l=(TextView)view.findViewById(R.id.tv_level_l);

			// r_level 1 to 5 map to provincial, city, county, town and village labels; any other
			// value leaves the layout's default text.
			if (item.r_level ==1) {
				tv_level_l.setText("省级");
			}else if (item.r_level ==2) {
				tv_level_l.setText("市级");
			}else if (item.r_level ==3) {
				tv_level_l.setText("县级");

			}else if (item.r_level ==4) {
				tv_level_l.setText("镇级");

			}else if (item.r_level == 5) {
				tv_level_l.setText("村级");

			}
			ImageView img = (ImageView) view.findViewById(R.id.iv_quality_l);
			// wq_level 1 to 6 picks im_quality_1 to im_quality_6; for example level 4 shows
			// im_quality_4, and out-of-range values keep the layout's image.
			if (item.wq_level == 1) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_1));
			}else if (item.wq_level == 2) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_2));
			}else if (item.wq_level == 3) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_3));
			}else if (item.wq_level == 4) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_4));
			}else if (item.wq_level == 5) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_5));
			}else if (item.wq_level == 6) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_6));
			}

			return view;
		}

	}

	/**
	 * 适配器site
	 */
	class siteAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return sitedata.size();
		}

		@Override
		public HomeSite.HomeSiterDate getItem(int position) {
			return sitedata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			// Uses a separate layout that reuses the tv_name_l and iv_quality_l ids of the river
			// item.
			View view=View.inflate(mContext, R.layout.item_mainpage_river1, null);
			TextView tvnamel=(TextView)view.findViewById(R.id.tv_name_l);
			ImageView img = (ImageView) view.findViewById(R.id.iv_quality_l);
			HomeSite.HomeSiterDate item = getItem(position);//通过getItem拿到item的对象

			tvnamel.setText(item.name);
			// sq_level uses the same 1 to 6 image mapping as the river quality level.
			if (item.sq_level ==1) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_1));

			}else if (item.sq_level ==2) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_2));

			}else if (item.sq_level ==3) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_3));

			}
			else if (item.sq_level ==4) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_4));

			}
			else if (item.sq_level ==5) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_5));

			}
			else if (item.sq_level ==6) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_6));

			}
			return view;
		}

	}
}
