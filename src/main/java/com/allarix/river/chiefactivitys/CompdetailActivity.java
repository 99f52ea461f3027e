/*
 * Shows one complaint work order and lets the user accept it, pass it to a department, or send a
 * written reply with up to five photos. onCreate runs initView, button, initData, initorder and
 * initialize in that order; initData depends on the views and buttons the first two calls look up.
 * initorder fetches the processing history asynchronously and fills the status fields. Clicking
 * submit either sends the reply at once or first uploads every selected photo; the upload
 * callbacks collect server paths in the shared paths list and call submit once that list is as
 * long as allSelectedPicture. GridAdapter renders allSelectedPicture plus an add tile, and
 * selectClick with onActivityResult merge newly picked photos into that list.
 */
package com.allarix.river.chiefactivitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.activitys.SelectPictureActivity;
import com.allarix.river.bean.FileUpLoad;
import com.allarix.river.bean.OrdersView;
import com.allarix.river.bean.UserGson;
import com.allarix.river.logic.ImageViewShow;
import com.allarix.river.utils.AccountSP;
import com.allarix.river.utils.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each network call creates its own HttpUtils and handles the result in callbacks that update this
 * activity's views and lists.
 */
public class CompdetailActivity extends BaseActivity {

	private TextView txtpingjia;
	private String orders;// 工单编号
	private String create_date;// 工单日期发布
	private String user_name;// 工单发布用户名
	private String river_name;
	private String content;
	private String state;
	private String img_path;// 工单图片路径
	private String reply_img_path;
	private EditText et_handlecontent;
	private LinearLayout ll_imglist;

	private ImageView imageView;
	private LinearLayout head_select_view;
	private TextView cl_data, cl_user_name, cl_jieguo, name;
	private Button btn_selriver, btn_submit;
	private TextView tv_handlestatus, tv_time;
	private LinearLayout ll_status;
	private LinearLayout btn_invite;
	private LinearLayout imglist;
	private Context mContext;
	private TextView btnlogadd;

	private GridView gridview;
	private GridAdapter gridAdapter;
	/**
	 * Filled by the uploadimage callbacks; submit joins these paths and sends them as the reply
	 * images.
	 */
	private List<String> paths = new ArrayList<String>();// 获取服务器上所有图片路径
	/**
	 * Local file paths of the photos chosen for the reply; its size sets the grid's cell count and
	 * decides whether submit uploads first.
	 */
	private ArrayList<String> allSelectedPicture = new ArrayList<String>();// 获取所有选中的图片
	private ArrayList<String> selectedPicture = new ArrayList<String>();// 刚选择的图片，点击返回时调用
	/**
	 * Request code for SelectPictureActivity; onActivityResult does not compare against it.
	 */
	private static final int REQUEST_PICK = 0;

	private InputFilter filter = new InputFilter() { // 过滤空格
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Only an insertion that is exactly one space is dropped by returning an empty string.
			// Returning null keeps the typed text, so a pasted "a b" keeps its space.
			return source.equals(" ") ? "" : null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Call order matters: initData changes the visibility of buttons found in button() and
		// layouts found in initView. It also assigns tv_handlestatus and tv_time, which the
		// initorder callback later writes to.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chief_compdetail);

		mContext = this;
		initView();
		button();
		initData();
		initorder();
		initialize();
	}

	private void initialize() {
		// Hides the soft keyboard on entry and sets up the shared ImageLoader that GridAdapter
		// uses for local previews. The disk cache is 100 * 1024 * 1024 = 104,857,600 bytes and
		// holds at most 300 files. LIFO loads the most recently requested image first.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 初始化ImageLoaderConfiguration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024)
				// 缓存容量
				.diskCacheFileCount(300)
				// 最大缓存文件个数
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// 完成配置
		ImageLoader.getInstance().init(config);
	}

	/**
	 * All three buttons share myOnClickListener, which tells them apart by view id.
	 */
	private void button() {
		btn_selriver = (Button) findViewById(R.id.btn_selriver);
		btn_selriver.setOnClickListener(myOnClickListener);

		btnlogadd = (TextView) findViewById(R.id.btnlogadd);
		btnlogadd.setOnClickListener(myOnClickListener);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(myOnClickListener);
	}

	private void initView() {
		// 头部左边返回按钮
		ImageView img_return = (ImageView) this.findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 头部标题
		TextView txt_head_title = (TextView) this
				.findViewById(R.id.tv_head_title);
		txt_head_title.setText("投诉详情");

		// 头部右边图标按钮
		imageView = (ImageView) this.findViewById(R.id.iv_head_right);
		// Clears the right header icon, so this screen shows no image there.
		imageView.setImageDrawable(null);

		cl_data = (TextView) findViewById(R.id.cl_data);
		cl_user_name = (TextView) findViewById(R.id.cl_user_name);
		name = (TextView) findViewById(R.id.name);

		cl_user_name.setVisibility(View.GONE);
		name.setVisibility(View.GONE);

		cl_jieguo = (TextView) findViewById(R.id.cl_jieguo);

		txtpingjia = (TextView) findViewById(R.id.txtpingjia);

		et_handlecontent = (EditText) findViewById(R.id.et_handlecontent);

		btn_invite = (LinearLayout) findViewById(R.id.btn_invite);

		ll_imglist = (LinearLayout) findViewById(R.id.hsv_photos);

		ll_status = (LinearLayout) findViewById(R.id.ll_status);

		head_select_view = (LinearLayout) findViewById(R.id.head_select_view);

		gridview = (GridView) findViewById(R.id.gridview);
		gridAdapter = new GridAdapter();
		gridview.setAdapter(gridAdapter);

		// Applies the single-space filter to the reply text box.
		et_handlecontent.setFilters(new InputFilter[] { filter });

	}

	/**
	 * 获取工单处理详情
	 */
	private void initorder() {
		// Posts the order id taken from the "id" extra. If the request fails, nothing happens and
		// the result fields keep their layout defaults.
		String orderid = getIntent().getStringExtra("id");
		String url = "http://river.example//orderApp/jViewOrder.action";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order.id", orderid);

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						complistData(result);
					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
	}

	private void complistData(String json) {

		Gson gson = new Gson();
		// Gson maps the response JSON onto OrdersView; setordersList then reads
		// order.department_list and order.process_list from it.
		OrdersView ordersView = gson.fromJson(json, OrdersView.class);

		setordersList(ordersView);
	}

	private void setordersList(OrdersView ordersView) {
		// Only the first entry of each list is shown. A non-empty department list also reveals the
		// ll_status block.
		if (ordersView.order.department_list.size() > 0) {
			ll_status.setVisibility(View.VISIBLE);
			tv_handlestatus
					.setText(ordersView.order.department_list.get(0).content);
			tv_time.setText(ordersView.order.department_list.get(0).date);
		}
		if (ordersView.order.process_list.size() > 0) {
			cl_jieguo.setText(ordersView.order.process_list.get(0).content);
			cl_data.setText(ordersView.order.process_list.get(0).date);
		}
	}

	/*
	 * 数据传值
	 */
	private void initData() {

		// All order fields come from the launching intent's extras; only the processing history is
		// fetched from the server.
		orders = getIntent().getStringExtra("orders_num");
		create_date = getIntent().getStringExtra("create_date");
		user_name = getIntent().getStringExtra("user_name");
		river_name = getIntent().getStringExtra("river_name");
		content = getIntent().getStringExtra("content");
		state = getIntent().getStringExtra("state_name");
		img_path = getIntent().getStringExtra("img_path");

		// 工单图片加载
		if (img_path != null) {
			// Splits a comma-separated list of relative paths. For "a.jpg,,b.jpg" the middle empty
			// item is skipped, so two 300 by 300 pixel thumbnails are added.
			String[] items = img_path.split(",");
			final ImageHelper imghelper = new ImageHelper();
			for (int i = 0; i < items.length; i++) {
				// The final copy gives each click listener its own path; ImageViewShow receives
				// the relative path, not the full URL built for loading.
				final String path = items[i];
				if (!path.equals("")) {
					ImageView img = new ImageView(this);
					img.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
					ll_imglist.addView(img);
					imghelper.loadImage(img, "http://river.example/" + path, true);
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(CompdetailActivity.this,
									ImageViewShow.class);
							intent.putExtra("path", path);
							startActivity(intent);
						}
					});
				}
			}
		}

		TextView tv_sernum = (TextView) findViewById(R.id.tv_sernum);// 工单编号
		tv_sernum.setText(orders);
		TextView tv_comp_data = (TextView) findViewById(R.id.tv_comp_data);// 工单日期
		tv_comp_data.setText(create_date);
		TextView tv_user_name = (TextView) findViewById(R.id.tv_user_name);// 发布用户名
		tv_user_name.setText(user_name);
		TextView tv_rivername = (TextView) findViewById(R.id.tv_rivername);// 河流
		tv_rivername.setText(river_name);
		TextView tv_comp_content = (TextView) findViewById(R.id.tv_comp_content);// 内容
		tv_comp_content.setText(content);

		tv_handlestatus = (TextView) findViewById(R.id.tv_handlestatus);
		tv_time = (TextView) findViewById(R.id.tv_time);

		// The first state string shows the reply submit button and hides the accept button. The
		// four rating-related states hide btn_invite and show head_select_view. Any other state
		// leaves the layout as inflated.
		if (state.equals("处理中")) {
			btn_selriver.setVisibility(View.GONE);
			btn_submit.setVisibility(View.VISIBLE);
		} else if (state.equals("待评价")) {
			btn_invite.setVisibility(View.GONE);
			head_select_view.setVisibility(View.VISIBLE);
		} else if (state.equals("已处理,非常满意")) {
			btn_invite.setVisibility(View.GONE);
			head_select_view.setVisibility(View.VISIBLE);
		} else if (state.equals("已处理,基本满意")) {
			btn_invite.setVisibility(View.GONE);
			head_select_view.setVisibility(View.VISIBLE);
		} else if (state.equals("已处理,不满意")) {
			btn_invite.setVisibility(View.GONE);
			head_select_view.setVisibility(View.VISIBLE);

		}
	}

	/*
	 * 接单接口方法调用
	 */
	private void tousu() {
		// Posts the order id and the current account's id from AccountSP to accept the order. Only
		// a result of 1 shows the server message and hides the accept button; failures are
		// ignored.
		String img_path = "";
		for (String str : paths) {
			img_path = img_path + str + ",";
		}
		HttpUtils httpUtils = new HttpUtils();
		String orderid = getIntent().getStringExtra("id");
		String chiefid = AccountSP.getString("id");

		String url = "http://river.example//orderApp/handleOrder.action";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order.id", orderid);
		params.addQueryStringParameter("order.chief_id", chiefid);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Gson gson = new Gson();
				UserGson userGson = gson.fromJson(result, UserGson.class);
				if (userGson.getResult() == 1) {
					Toast.makeText(CompdetailActivity.this, userGson.getMsg(),
							Toast.LENGTH_SHORT).show();
					btn_selriver.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Reached only through the confirm button of the btnlogadd dialog; opens DeptActivity for the
	 * same order id.
	 */
	private void logadd() {
		Intent intent = new Intent();
		intent.setClass(CompdetailActivity.this, DeptActivity.class);
		intent.putExtra("id", getIntent().getStringExtra("id"));
		startActivity(intent);
	}

	// 上传图片
	private void uploadimage() {

		// Clearing first keeps paths from a previous submit attempt out of this one.
		paths.clear();
		// Sends one request per selected photo, and all of them run at the same time. Paths are
		// added in the order responses arrive, which may differ from the order the photos were
		// selected.
		for (int i = 0; i < allSelectedPicture.size(); i++) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();

			String path = allSelectedPicture.get(i);

			File file = new File(path);
			params.addBodyParameter("image", file);

			utils.send(HttpRequest.HttpMethod.POST,
					"http://river.example//riversApp/uploadFile.action", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								String result = responseInfo.result;
								Gson gson = new Gson();
								FileUpLoad model = gson.fromJson(result,
										FileUpLoad.class);
								// Only a result of 1 adds a path. After a refused or failed
								// upload, paths never reaches the photo count and submit is not
								// called for this attempt.
								if (model.result == 1) {

									paths.add(model.filePath);

								} else {
									Toast.makeText(mContext, model.msg, Toast.LENGTH_SHORT).show();
								}

								// 所有图片上传完成后提交
								if (paths.size() == allSelectedPicture.size()) {
									submit();
								}

							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
						}
					});

		}
	}

	/*
	 * 调用接口，提交的数据
	 */
	private void submit() {
		// Joins the uploaded paths with a trailing comma, so ["a","b"] becomes "a,b,".
		String img_path = "";
		for (String str : paths) {
			img_path = img_path + str + ",";
		}
		String huifu = et_handlecontent.getText().toString();// 回复内容

		// An empty reply stops here with a toast and sends nothing; uploads already done are not
		// sent.
		if (huifu.equals("")) {
			Toast.makeText(mContext, "请输入处理结果", Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils httpUtils = new HttpUtils();
			String orderid = getIntent().getStringExtra("id");
			String url = "http://river.example//orderApp/feedbackOrder.action";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order.id", orderid);
			params.addQueryStringParameter("order.content", huifu);

			// The image parameter is added only when photos were chosen, so a text-only reply
			// omits it.
			if (allSelectedPicture.size() != 0) {
				params.addQueryStringParameter("order.reply_img_path", img_path);
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							Gson gson = new Gson();
							UserGson userGson = gson.fromJson(result,
									UserGson.class);

							// A result of 1 shows the server message and closes the screen. Any
							// other result, or a network failure, leaves the screen open with no
							// message.
							if (userGson.getResult() == 1) {
								Toast.makeText(mContext, userGson.getMsg(),
										Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					});
		}

	}

	/*
	 * 按钮监听
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnlogadd:
				new AlertDialog.Builder(CompdetailActivity.this)
						.setTitle("温馨提醒")
						.setMessage("处理投诉是河长的职责,确定要提交职能部门处理吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										logadd();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				break;
			case R.id.btn_selriver:
				tousu();
				// The submit button appears right after the click, before the accept request
				// answers.
				btn_submit.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_submit:
				// With no photos, the reply goes straight out. Otherwise submit runs later, from
				// the upload callback that completes the set.
				if (allSelectedPicture.size() == 0) {
					submit();
				} else {
					uploadimage();
				}
				break;
			}
		}

	};

	class GridAdapter extends BaseAdapter {
		public LayoutInflater layoutInflater = LayoutInflater
				.from(CompdetailActivity.this.mContext);

		@Override
		public int getCount() {
			// One extra cell for the add tile; with 2 photos, positions 0 and 1 show photos and
			// position 2 is the add tile.
			return allSelectedPicture.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled cells through the ViewHolder kept in the view's tag, inflating only
			// when no cell is passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.childgrid_item,
						null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.child_iv);
				holder.btn = (Button) convertView
						.findViewById(R.id.child_delete);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The last position is the add tile. At position 5, five photos are already selected
			// and the tile is hidden; selectClick's check below 5 enforces the same limit.
			if (position == allSelectedPicture.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.icon_addpic));
				holder.btn.setVisibility(View.GONE);
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectClick();
					}
				});
				if (position == 5) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				ImageLoader.getInstance().displayImage(
						"file://" + allSelectedPicture.get(position),
						holder.image);
				holder.btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the photo by the position captured at bind time. Setting the
						// adapter again rebuilds every cell, so the remaining cells get fresh
						// positions and listeners.
						allSelectedPicture.remove(position);
						gridview.setAdapter(gridAdapter);
					}
				});
			}

			return convertView;
		}

	}

	/**
	 * Holds one grid cell's preview image and delete button so getView skips repeated findViewById
	 * calls.
	 */
	public class ViewHolder {
		public ImageView image;
		public Button btn;
	}

	/**
	 * 点击加号图标事件
	 */
	private void selectClick() {
		Intent intent = new Intent();
		intent.setClass(this, SelectPictureActivity.class);
		Bundle bundle = new Bundle();
		// Passes the current selection to the picker so it can show what is already chosen.
		bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
		intent.putExtras(bundle);
		 // The picker opens only while fewer than five photos are selected.
		 if (allSelectedPicture.size()<5) {//超过一定数量，不能选择图片
		startActivityForResult(intent, REQUEST_PICK);
		 }
	}

	/**
	 * 返回事件
	 */
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result is treated as a picker result. Picked paths already in allSelectedPicture
		// are skipped, and the grid is rebuilt after each added path.
		if (resultCode == RESULT_OK) {
			selectedPicture = (ArrayList<String>) data
					.getSerializableExtra("intent_selected_picture");
			for (String str : selectedPicture) {
				if (!allSelectedPicture.contains(str)) {
					allSelectedPicture.add(str);
					gridview.setAdapter(gridAdapter);
				}
			}
		}
	}
}
