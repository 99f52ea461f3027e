/*
 * Lets a chief pick one department from a list loaded for their account and transfer the record
 * whose id came in the Intent to it. initData posts the chief id and binds the parsed departments
 * to a single-selection adapter; tapping a row highlights it and stores its id in deptid. The save
 * button calls subform, which refuses to send while deptid is 0 and otherwise posts the transfer,
 * closing the screen when the reply's result is 1.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.allarix.river.bean.DepData;
import com.allarix.river.bean.UserGson;
import com.allarix.river.utils.AccountSP;

import java.util.List;

public class Department extends BaseActivity {

	/**
	 * Stays 0 until a row is tapped, and 0 is what subform treats as no department chosen.
	 */
	private int deptid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept);
		// Set before initView and initData, since the adapter inflates rows with this context.
		mContext = this;

		initView();

		initData();

	}

	private TextView txt_rigth_save;
	private ListView lvdept;

	private void initView() {
		txt_rigth_save = (TextView) findViewById(R.id.txt_rigth_save);
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);

		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		lvdept = (ListView) findViewById(R.id.lvdept);
		txt_rigth_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				subform();
			}
		});
		lvdept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Highlights the row before storing its id; both use the same position, so the
				// highlight and deptid agree.
				adapter.changeSelected(position);
				// Tapping the already-highlighted first row does not redraw, since changeSelected
				// sees no change, but it still sets deptid.
				deptid = list.get(position).id;
			}
		});

	}

	private Context mContext;
	private List<DepData.Dep> list;

	private void initData() {
		String chief_id = AccountSP.getString("id");
		String path = "http://river-service.example//chiefApp/listDepartmentByAreaId.action?chief.id="+chief_id;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Gson gson = new Gson();
				DepData data = gson.fromJson(result, DepData.class);
				BingList(data);
			}

		});

	}

	/**
	 * Stores the department list in the field that the adapter and the click listener both read,
	 * then attaches a new adapter.
	 */
	private void BingList(DepData data) {
		list = data.data;
		adapter = new DepAdapter();
		lvdept.setAdapter(adapter);
	}

	private DepAdapter adapter;

	class DepAdapter extends BaseAdapter {
		/**
		 * Starts at 0, so the first row is highlighted before any tap even though deptid is still
		 * 0.
		 */
		int mSelect = 0;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public DepData.Dep getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(mContext, R.layout.item_dep, null);
			TextView txtareaname = (TextView) view.findViewById(R.id.txtareaname);
			txtareaname.setText(list.get(position).name);
			LinearLayout lldept = (LinearLayout) view.findViewById(R.id.lldept);
			// Only the row at mSelect gets the blue background; all others are drawn white.
			if (mSelect == position) {
				lldept.setBackgroundColor(getResources().getColor(R.color.blue));
			} else {
				lldept.setBackgroundColor(Color.WHITE);
			}
			return view;

		}


		/**
		 * Redraws only when the selection moves to a different position.
		 */
		public void changeSelected(int positon) {

			if (positon != mSelect) {
				mSelect = positon;
				notifyDataSetChanged();
			}
		}
	}

	private void subform() {
		// With no row tapped, deptid is 0 and only a prompt is shown; nothing is sent.
		if (deptid==0){
			Toast.makeText(mContext, "请选择部门", Toast.LENGTH_SHORT).show();
		}else {
			String ruiid = getIntent().getStringExtra("id");
			// Sends the record id from the "id" extra, admin_id fixed at 0 and the chosen
			// department id.
			String path =
					"http://river-service.example//chiefApp/transferRiversLog.action?rui.id="+ruiid+"&rui.admin_id=0&rui.dept_id="+deptid;
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, path, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					Gson gson = new Gson();
					UserGson userGson = gson.fromJson(result, UserGson.class);
					// Only a result of 1 shows the server message and closes the screen; any other
					// result leaves it open with no message.
					if (userGson.getResult()==1){
						Toast.makeText(Department.this, userGson.getMsg(), Toast.LENGTH_SHORT).show();
						finish();
					}

				}

			});
		}
	}
}
