/*
 * Lists the river reaches linked to the chief id stored in AccountSP, for viewing subordinate
 * chiefs' patrol statistics. onCreate sets up the header and list, then InitData posts the id and
 * parses the reply into SearchRiver. Only a non-empty rivers_list reaches setriverlist. That
 * method stores the list, installs searchAdapter and adds a click listener that opens
 * ChiefNextDataActivity for the tapped reach. A network failure shows a toast, while a parse error
 * is swallowed and leaves the list blank.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.riverinfo.SearchRiver;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;

import java.util.ArrayList;

/**
 * 下属河长巡查统计
 * 
 */

public class NextChiefActivity extends BaseActivity {
	private Context mContext;
	private View chief_collectview;
	private ImageView imageView;
	private ListView list;

	private searchAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chief_collect);
		HZApplication.getInstance().addActivity(this);
		mContext = this;

		// initView must come first because setriverlist uses the list view that initView looks up.
		initView();
		InitData();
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
		tv_title.setText("下属河长巡查统计");
		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);

		list = (ListView) findViewById(R.id.lv_rivers);
		

	}

	private void InitData() {
		// 获取河长ID
		String chief_id = AccountSP.getString("id");

		// The chief id goes into the query string, even though the request is sent as POST.
		String url = "http://river.example//riversApp/jCReachesList.action?chief.id=" + chief_id;

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The toast asks the user to check the network connection, and no retry is made.
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				// Any exception while parsing or reading the result, including a reply without
				// rivers_list, is caught and ignored, so the list simply stays empty.
				try {
					Gson gson = new Gson();
					SearchRiver searchRiver = gson.fromJson(result,
							SearchRiver.class);

					// An empty list skips setriverlist, so no adapter or click listener is ever
					// attached.
					if (searchRiver.rivers_list.size() > 0) {
						setriverlist(searchRiver.rivers_list);
					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Set only by setriverlist; both searchAdapter and the click listener read it by position.
	 */
	private ArrayList<SearchRiver.SearchRiverData> searchdata;

	private void setriverlist(ArrayList<SearchRiver.SearchRiverData> rivers_list) {
		searchdata = rivers_list;
		mAdapter = new searchAdapter();
		list.setAdapter(mAdapter);
		// The click listener is attached only once data has arrived, so taps before then do
		// nothing.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchRiver.SearchRiverData riverdata = searchdata
						.get(position);

				Intent intent = new Intent(mContext,
						ChiefNextDataActivity.class);
				// Sends the reach id as a String extra under "id"; for example, an id of 7 becomes
				// "7".
				intent.putExtra("id", String.valueOf(riverdata.id));
				mContext.startActivity(intent);
			}
		});
	}

	class searchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchdata.size();
		}

		@Override
		public SearchRiver.SearchRiverData getItem(int position) {
			return searchdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Always returns 0 as the item id, whatever the position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is ignored.
			View view = View.inflate(mContext, R.layout.item_river_mycollect,
					null);

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_distname = (TextView) view
					.findViewById(R.id.tv_distname);
			Button btn_follow = (Button) view.findViewById(R.id.btn_follow);

			SearchRiver.SearchRiverData riverdata = getItem(position);
			tv_name.setText(riverdata.name);
			String riverId = String.valueOf(riverdata.id);

			// The district text comes from the nested area object of each reach.
			tv_distname.setText(riverdata.area.name);
			
			// The follow button from the shared row layout is hidden because this list offers no
			// follow action.
			btn_follow.setVisibility(View.GONE);
			return view;
		}
	}

}
