/*
 * Shows a phone list of administrators for the signed-in user. onCreate inflates the layout and
 * wires the header, then calls getserver. getserver sends a GET built from the stored user type
 * and id, and on success parses the reply with fastjson and hands its admin_list to processData.
 * processData stores the list in admindata and attaches a new adapter that reads from that field.
 * A network failure only shows a toast.
 */
package com.allarix.river.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.bean.AdminPhone;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;

import java.util.List;

/**
 * 河长办通讯录
 *
 */
public class AdminPhoneActivity extends BaseActivity {


	// 标题
	private TextView textView;
	private ImageView imageView;

	private Context mContext;
	private List<AdminPhone.DataBean.AdminListBean> admindata;
	private ListView lvdept;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adminphone);
		HZApplication.getInstance().addActivity(this);
		mContext=this;
		// initView must run first, because getserver's success path calls processData, which uses
		// the lvdept set there.
		initView();
		getserver();
	}

	private void initView() {
		textView=(TextView) findViewById(R.id.tv_head_title);
		textView.setText("河长办通讯录");
		ImageView img_return=(ImageView)findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView=(ImageView)findViewById(R.id.iv_head_right);
		// Clears the right-hand header icon, so only the back arrow and the title remain.
		imageView.setImageDrawable(null);

		lvdept=(ListView)findViewById(R.id.lvdept);

	}


	private void getserver(){
		String type= AccountSP.getString("user_type");
		String chiefid= AccountSP.getString("id");
		// Type and id are appended as read from AccountSP, without URL encoding.
		String url="http://river.example//riversApp/jListAdmin3.action?chief.type=" +type +"&chief.id=" + chiefid;
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
				    AdminPhone adminPhone=JSON.parseObject(result, AdminPhone.class);
				    processData(adminPhone.getData().getAdmin_list());
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(mContext,"网络连接失败",Toast.LENGTH_SHORT).show();
			}
		});
	}


	// 处理数据
	public void processData(List<AdminPhone.DataBean.AdminListBean> json) {
		// Replacing the list and attaching a new adapter is how the list refreshes; the adapter
		// holds no data of its own.
		admindata = json;
			//设置通讯录适配器
			lvdept.setAdapter(new adminAdapter());
	}


	class adminAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// admindata is null until processData runs, but the adapter is only created after the
			// field has been assigned.
			return admindata.size();
		}

		@Override
		public AdminPhone.DataBean.AdminListBean getItem(int position) {
			return admindata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so position is the only way to tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused; each row shows the
			// item's name and phone.
			View view=View.inflate(mContext,R.layout.item_dept,null);
			TextView txtareaname= (TextView) view.findViewById(R.id.txtareaname);
			TextView txtpost= (TextView) view.findViewById(R.id.txtpost);
			AdminPhone.DataBean.AdminListBean bean = getItem(position);
			txtareaname.setText(bean.getName());
			txtpost.setText(bean.getPhone());
			return view;
		}
	}

}
