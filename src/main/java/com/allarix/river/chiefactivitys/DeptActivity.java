/*
 * Lets the user pick one department from a list fetched from the server and submits that choice
 * for the order whose id came in the launching intent. onCreate binds the views, then requests the
 * list for the account id held in AccountSP. BingList takes the Gson-parsed reply and attaches a
 * new adapter. Tapping a row stores that row's id in deptid and moves the highlight. The save text
 * runs subform, which posts the order id with deptid and closes the screen when the server reports
 * result 1.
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
import com.allarix.river.bean.DeptList;
import com.allarix.river.bean.UserGson;
import com.allarix.river.utils.AccountSP;

import java.util.List;

public class DeptActivity extends BaseActivity {
	private Context mContext;
	private ListView lvdept;
	private List<DeptList.Dept> list;
	private DeptAdapter adapter;
	private ImageView iv_head_left;
	private TextView txt_rigth_save;
	/**
	 * Department id of the last tapped row. It stays 0 until a row is tapped, and subform reads 0
	 * as "nothing chosen".
	 */
	private int deptid;
	/**
	 * 当前Activity渲染函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept);
		mContext = this;
		initView();
		InitData();
	}
	private void initView() {
		txt_rigth_save = (TextView) findViewById(R.id.txt_rigth_save);
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DeptActivity.this.finish();
			}
		});
		lvdept= (ListView) findViewById(R.id.lvdept);
		txt_rigth_save.setOnClickListener(myOnClickListener);
		lvdept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The highlight and the stored id are updated together, so the coloured row and
				// the submitted id refer to the same position.
				adapter.changeSelected(position);
				// Rows exist only after BingList has set list, so this read follows a finished
				// load.
				deptid = list.get(position).id;

			}
		});
		txt_rigth_save.setOnClickListener(myOnClickListener);

	}

	private void InitData() {
		String chief_id=AccountSP.getString("id");
		// The stored account id is appended unencoded as the chief filter.
		String url = "http://river-service.example//orderApp/jDeptList.action?chief.id=" +chief_id;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Gson gson = new Gson();
				DeptList data = gson.fromJson(result, DeptList.class);
				BingList(data);
			}
		});
	}

	private void BingList(DeptList data) {
		// list must be assigned before setAdapter because the adapter reads this outer field
		// directly rather than holding its own copy.
		list = data.dept_list;
		adapter = new DeptAdapter();
		lvdept.setAdapter(adapter);
	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Dispatches on view id; only the save text is handled here.
			switch (v.getId()) {
				case R.id.txt_rigth_save:
					subform();
					break;
			}
		}
	};

	private void subform(){
		// 0 doubles as the "unselected" marker, so a department whose id is 0 cannot be submitted.
		if (deptid==0){
			Toast.makeText(this,"请选择部门",Toast.LENGTH_SHORT).show();
		}else {


		// The order id comes from the intent's "id" extra; it and deptid go into the query string
		// unencoded.
		String orderid =getIntent().getStringExtra("id");
		String url = "http://river-service.example//orderApp/appealOrder.action?order.id=" +orderid+"&order.department_id="+deptid;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Gson gson = new Gson();
				UserGson userGson = gson.fromJson(result, UserGson.class);
				// Only result 1 shows the server's message and finishes; any other result leaves
				// the screen open with no feedback.
				if (userGson.getResult()==1) {

					Toast.makeText(DeptActivity.this,userGson.getMsg(), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});

		}
	}


	/**
	 * Adapter over the outer list field. mSelect is the highlighted position and starts at 0, so
	 * the first row is coloured before any tap.
	 */
	class DeptAdapter extends BaseAdapter {
		int mSelect=0;
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public DeptList.Dept getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on each call, and convertView is not reused.
			View view = View.inflate(mContext, R.layout.item_dept, null);
			TextView txtareaname = (TextView) view.findViewById(R.id.txtareaname);
			TextView txtpost = (TextView) view.findViewById(R.id.txtpost);
			txtareaname.setText(list.get(position).area_name);
			String post=list.get(position).post;
					txtpost.setText(post);
			LinearLayout lldept = (LinearLayout) view.findViewById(R.id.lldept);
			// Example: after changeSelected(2), row 2 gets the blue colour resource and every
			// other row is white.
			if(mSelect == position){

				lldept.setBackgroundColor(getResources().getColor(R.color.blue));

			}
			else {
				lldept.setBackgroundColor(Color.WHITE);
			}

			return view;
		}
		public void changeSelected(int positon) {
			// Tapping the row that is already selected skips the redraw.
			if (positon != mSelect) {
				mSelect = positon;
				notifyDataSetChanged();
			}
		}
	}
	
	
}
