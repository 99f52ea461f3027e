/*
 * Runs a complaint form for one river: the user types a title and a description, picks problem
 * categories and their sub-items, and attaches up to five pictures, while a location client keeps
 * recording the phone's latitude and longitude. Submitting checks the text fields and then uploads
 * each picture in its own request. Each successful upload adds the server-side file path to a
 * shared list. When that list is as long as the selection, one order request is posted carrying
 * the text, the checked categories, the joined paths, the user fields from AccountSP and the last
 * location fix.
 */
package com.allarix.river.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.allarix.river.R;
import com.allarix.river.bean.FileUpLoad;
import com.allarix.river.bean.UserGson;
import com.allarix.river.utils.AccountSP;
import com.allarix.river.view.AutoNextLineLinearlayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TouSuActivity extends BaseActivity implements LocationSource, AMapLocationListener {
	
	private Context mContext;
	private GridView gridview;
	private AutoNextLineLinearlayout llbchecks;
	private LinearLayout lllables;
	private EditText etcomplaintstitle,etcomplaintscontent,etaddress;
	private TextView tvuploadimg,txtphone,txtchooseimg,baoguan;
	private ImageView imageView;
	private TextView textView;
	private Button btn_submit;
	private ProgressDialog progressDialog;
	private static final int REQUEST_PICK = 0;// 相册选取照片
	/**
	 * Holds the local file paths of every chosen picture, with no duplicates. It is sent to the
	 * picker so it can show what is already chosen, and it drives the grid's cell count.
	 */
	private ArrayList<String> allSelectedPicture = new ArrayList<String>();// 所有选择的图片路径集合，本activity与子activity传递使用
	private ArrayList<String> selectedPicture = new ArrayList<String>();//当前图片
	/**
	 * Maps each category label to its sub-items. It is filled in InitCheckBox and read again by
	 * addview when the checkboxes are rebuilt.
	 */
	private HashMap<String, String[]> map = new HashMap<String, String[]>();
	/**
	 * Server-side paths returned by the picture uploads, in the order the responses arrive rather
	 * than the order the pictures were chosen.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Latitude and longitude from the latest successful location fix. Both stay 0 until the first
	 * fix arrives.
	 */
	private float address_x = 0,address_y = 0;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private LinearLayout llimgview;
	public AMapLocationClientOption mLocationOption = null;
	private String filename;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tousu);
		mContext = this;
		// initView must run first because it creates gridAdapter and the views that InitCheckBox
		// and the location callbacks use. ImageLoader can be set up afterwards because the grid
		// only loads pictures once some have been chosen.
		initView();
		InitCheckBox();
		setUpMap();
		initialize();
	}
	/**
	 * Sets up the shared ImageLoader used for grid thumbnails. LIFO order loads the most recently
	 * requested thumbnails first, and the disk cache is limited to 100 MB and 300 files.
	 */
	private void initialize() {
        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) //将保存的时候的URI名称用MD5 加密
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .diskCacheFileCount(300) //缓存的文件数量 
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
	/**
	 * Starts continuous high-accuracy location with this activity as the listener, so address_x
	 * and address_y follow the device until onDestroy stops the client.
	 */
	private void setUpMap() {
		mlocationClient = new AMapLocationClient(this);//初始化定位客户端
		mLocationOption = new AMapLocationClientOption();//初始化定位参数
		mlocationClient.setLocationListener(this);//设置定位监听
		mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
		mlocationClient.setLocationOption(mLocationOption);//设置定位参数
		mlocationClient.startLocation();//启动定位
	}
	private void initView() {
		textView = (TextView) findViewById(R.id.tv_head_title);
		textView.setText("河道投诉");
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);//img_return框架原有
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);
		gridview = (GridView) findViewById(R.id.gridview);
		gridAdapter = new GridAdapter();
		gridview.setAdapter(gridAdapter);
		etaddress = (EditText) findViewById(R.id.etaddress);
		etcomplaintstitle = (EditText) findViewById(R.id.etcomplaintstitle);
		etcomplaintscontent = (EditText) findViewById(R.id.etcomplaintscontent);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		txtphone = (TextView) findViewById(R.id.txtphone);
		txtchooseimg = (TextView) findViewById(R.id.txtchooseimg);
		llimgview = (LinearLayout) findViewById(R.id.llimgview);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Submint();
			}
		});
		baoguan = (TextView) findViewById(R.id.baoguan);
		// Pre-fills the address with the river name the caller passed in; it is null if the extra
		// is absent.
		etaddress.setText(getIntent().getStringExtra("rivername"));
		etcomplaintstitle.setFilters(new InputFilter[]{filter});
		etcomplaintscontent.setFilters(new InputFilter[]{filter});
	}
	/**
	 * Blocks an insertion whose text equals a single space by replacing it with an empty string.
	 * Any other input gets null back, which under the InputFilter contract keeps the input
	 * unchanged.
	 */
	private InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			return source.equals(" ") ? "" : null; // null表示接受所有字符
		}
	};
	private void InitCheckBox() 
	{
		lllables = (LinearLayout) findViewById(R.id.lllables);
		llbchecks = (AutoNextLineLinearlayout) findViewById(R.id.llbchecks);
		//水体
		map.put("水体", new String[]{"气味异常","颜色异常"});
		//河面
		map.put("河面", new String[]{"杂物漂浮","油污漂浮","病死动物"});
		//河中
		map.put("河中", new String[]{"围网养殖","泥污淤积","沉船","倾倒废土弃渣","工业固废和危废"});
		//河岸
		map.put("河岸", new String[]{"生活垃圾","工业垃圾","建筑垃圾","农业生产废弃物","其他杂物堆放"});
		//排污口
		map.put("排污口", new String[]{"污水直排","废水颜色或气味异常","新增排污口","标示未设置"});
		//河长牌
		map.put("河长牌", new String[]{"未设置或缺失","信息更新不及时","设置不规范"});
		//违章设置
		map.put("违章设置", new String[]{"非法占用河道","涉水违章建(构)筑物"});
		
		// Adds one label per category. HashMap iteration does not follow insertion order, so the
		// labels can appear in a different order from the put calls.
		Iterator<Map.Entry<String,String[]>> iter = map.entrySet().iterator();
		while (iter.hasNext())
		{ 
			final Map.Entry<String,String[]> entry = iter.next();
			
			final TextView txt = new TextView(mContext);
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.setMargins(10, 0, 10, 0);// 设置边距
			txt.setText(entry.getKey());
			// The Integer tag records the label's state: 0 means unselected and 1 means selected.
			// addview reads it back with parseInt.
			txt.setTag(0);
			txt.setBackgroundColor(Color.WHITE);
			final String[] items = entry.getValue();
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					// Selecting a label adds only its own sub-item checkboxes. Each checkbox is
					// tagged with the category name so getcheckstr can group by it. Deselecting a
					// label rebuilds the whole checkbox area from the labels that are still
					// selected.
					if(txt.getTag().equals(0))
					{
						for (int j = 0; j < items.length; j++) {
							CheckBox cb =new CheckBox(mContext);  
							cb.setText(items[j]);
							cb.setTag(entry.getKey());
							llbchecks.addView(cb);  	
						}
						txt.setTag(1);
						txt.setBackgroundColor(Color.GREEN);
					}else
					{
						txt.setTag(0);
						txt.setBackgroundColor(Color.WHITE);
						addview();
					}
				}
			});
			lllables.addView(txt, param);
		} 
	}
	/**
	 * Clears the checkbox area and creates fresh checkboxes for every label whose tag is 1, in the
	 * labels' order on screen. The new checkboxes start unchecked.
	 */
	private void addview()
	{
		llbchecks.removeAllViews();
		int count = lllables.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView txt = (TextView) lllables.getChildAt(i);
			if(Integer.parseInt(txt.getTag().toString()) == 1)
			{
				String[] items = map.get(txt.getText());
				for (String str : items) {
					CheckBox cb = new CheckBox(mContext);
					cb.setText(str);
					cb.setTag(txt.getText().toString());
					llbchecks.addView(cb);
				}
			}
		}
	}
	/**
	 * Validates in a fixed order (title, then description, then the baoguan text view), shows a
	 * toast for the first empty one, and only then starts the uploads.
	 */
	private void Submint()
	{
		String content = etcomplaintscontent.getText().toString();
		String title = etcomplaintstitle.getText().toString();
		String beizhu = baoguan.getText().toString();
		String user_id = AccountSP.getString("id");
		
		if (title.equals("")) {
			Toast.makeText(mContext, "请输入投诉标题", Toast.LENGTH_SHORT).show(); 
		}else
			if (content.equals("")) {
				Toast.makeText(mContext, "请输入投诉情况", Toast.LENGTH_SHORT).show(); 
			}else if(beizhu.equals("")){
				Toast.makeText(mContext, "曝光位置", Toast.LENGTH_SHORT).show(); 
			}
			else
			{
				uploadimg(content, user_id, beizhu);
			}	
	}
	private void uploadimg(final String content,final String user_id,final String beizhu)
	{
		
		// Needs at least one picture; without one, nothing is sent.
		if (allSelectedPicture.size() == 0) {
			Toast.makeText(mContext, "请上传图片", Toast.LENGTH_SHORT).show();
		}else
		{
			// Clearing paths lets a second submit start counting uploads from zero.
			paths.clear();
			for (int i = 0; i < allSelectedPicture.size(); i++) 
			{
				// Each picture gets its own HttpUtils and is posted as the multipart field
				// "image". The loop does not wait, so all uploads run at the same time.
				HttpUtils utils = new HttpUtils(); 
				showProgressDialog("提示", "正在提交");
				RequestParams params = new RequestParams();
				String path = allSelectedPicture.get(i);
				File file = new File(path);
				params.addBodyParameter("image", file);
				utils.send(HttpMethod.POST,"http://river.example//riversApp/uploadFile.action",params,new  RequestCallBack<String >(){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						try {
							String result = responseInfo.result;
							Gson gson = new Gson();  
							FileUpLoad model = gson.fromJson(result, FileUpLoad.class);
							paths.add(model.filePath);
							hideProgressDialog();
							// The order is only submitted when the returned paths match the
							// selection count. With three pictures, the third success calls
							// submit. If any upload fails, the count never reaches three and no
							// order is sent.
							if (paths.size() == allSelectedPicture.size())
							{
								submit(content, user_id, beizhu);
							}
						} catch (Exception e) {
							hideProgressDialog();
							Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(HttpException e, String s) {
						hideProgressDialog();
						Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
	private void submit(final String content,final String user_id,final String beizhu)
	{
		String ordertitle = etcomplaintstitle.getText().toString();
		// Joins the uploaded paths, each followed by a comma, for example "a.jpg,b.jpg,".
		String img_path = "";
		for (String str : paths) {
			img_path += str+",";
		}
		String riverid = getIntent().getStringExtra("id");
		String usertype = AccountSP.getString("user_type");
		String userid = AccountSP.getString("id");
		// Defaults to 0 when the caller did not pass a chief id.
		int chiefid = getIntent().getIntExtra("chiefid", 0);
		// The order goes out as query parameters on a POST. The title, description and remarks are
		// passed through Uri.encode, and the category string from getcheckstr is appended directly
		// after the content parameter.
		String url = "http://river.example//orderApp/submitOrder.action?"
				+ "order.river_id="+riverid+"&order.chief_id="+chiefid+"&order.title="+Uri.encode(ordertitle)+"&order.content="+Uri.encode(content)+getcheckstr()
				+"&order.img_path="+img_path
				+"&order.user_id="+userid+"&order.type="+usertype+"&order.remarks="+Uri.encode(beizhu)+"&order.address_x="+address_x+"&order.address_y="+address_y;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				processData(result);
			}
		});
	}
	
	/**
	 * Groups the checked boxes by their category tag and renders each group as
	 * "(key:item1,item2)". For example, checked x and y under A and z under B give "(A:x,y)(B:z)",
	 * in HashMap order. It returns an empty string when nothing is checked.
	 */
	private String getcheckstr()
	{
		int k = llbchecks.getChildCount();
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		for (int i = 0; i < k; i++) {
			CheckBox cb = (CheckBox) llbchecks.getChildAt(i);
			if (cb.isChecked())
			{
				if (map.containsKey(cb.getTag().toString())) 
				{
					List<String> items = map.get(cb.getTag().toString());
					items.add(cb.getText().toString());
				}else
				{
					List<String> items = new ArrayList<String>();
					items.add(cb.getText().toString());
					map.put(cb.getTag().toString(), items);
				}
			}
		}
		String str = "";
		Iterator<Map.Entry<String, List<String>>> iter = map.entrySet().iterator();
		while (iter.hasNext())
		{ 
			Map.Entry<String,List<String> > entry = iter.next();
			Object key = entry.getKey(); 
			str +="("+key.toString()+":";
			List<String> items = entry.getValue();
			String values = "";
			for (int j = 0; j < items.size(); j++) {
				values += items.get(j)+","; 
			}
			// Strips the trailing comma; every group in the map holds at least one item.
			if (!values.equals("")) {
				str += values.substring(0, values.length()-1);
			}
			str += ")";
		} 
		return str;
	}
	private void processData(String result)
	{
		Gson gson = new Gson();  
		UserGson userGson = gson.fromJson(result, UserGson.class);  
		// A result of 1 means the order was accepted, so the form closes. Any other value shows
		// the server's message and keeps the form open for another attempt.
		if (userGson.getResult() == 1) 
		{
			Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
			finish();
		}else
		{
			Toast.makeText(mContext, userGson.getMsg(), Toast.LENGTH_SHORT).show();
			
		}
	}
	/**
	 * Keeps a single dialog that is created on first use as indeterminate and not cancelable.
	 * Later calls only update its title and message while it is showing, then show it.
	 */
	public void showProgressDialog(String title, String message) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(mContext, title, message, true,
					false);
		} else if (progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**
	 * 定位结果回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// An error code of 0 means the fix is valid. Failed fixes are only logged and leave
			// the previous coordinates in place.
			if (aMapLocation.getErrorCode() == 0) {
				aMapLocation.getLocationType();// 可在其中解析amapLocation获取相应内容。
				// 纬度
				address_x = (float) aMapLocation.getLatitude();
				// 经度
				address_y = (float) aMapLocation.getLongitude();
			} else {
				Log.e("AmapError", "location Error, ErrCode:"
						+ aMapLocation.getErrorCode() + ", errInfo:"
						+ aMapLocation.getErrorInfo());
				
			}
		}
	}
	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mLocationOption == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			mLocationOption.setOnceLocation(true);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}
	@Override
	public void deactivate() {
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the client that setUpMap started so location updates end with the activity.
		mlocationClient.stopLocation();//停止定位
	}
	/**
	 * 选取图片
	 */
	private void selectClick() 
	{
		// Passes the current selection to the picker and opens it only while fewer than five
		// pictures are chosen.
		Intent intent = new Intent();
		intent.setClass(TouSuActivity.this, SelectPictureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
		intent.putExtras(bundle);
		if (allSelectedPicture.size() < 5) {
			startActivityForResult(intent, REQUEST_PICK);		
		}
		
	}
	/*
	 * 接收SelectPictureActivity传回来的图片路径集合
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The request code is not checked. Returned paths are merged without duplicates, and
		// resetting the adapter redraws the grid with the new count.
		if (resultCode == RESULT_OK) 
		{
			selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
			for (String str : selectedPicture) {
				if(!allSelectedPicture.contains(str)) 
				{
					allSelectedPicture.add(str);
					gridview.setAdapter(gridAdapter);
				}
			}
		}
	}
	/**
	 * Shows one cell per chosen picture plus a trailing add cell, so the count is the selection
	 * size plus one.
	 */
	class GridAdapter extends BaseAdapter {
		public LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		
		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.childgrid_item, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.child_iv);
				viewHolder.btn = (Button)convertView.findViewById(R.id.child_delete);
				viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The cell just past the last picture is the add button, which has no delete button.
			// At position 5 (five pictures chosen) its image is hidden, so the picker cannot be
			// reached from the grid.
			if (position == allSelectedPicture.size()) {
				viewHolder.image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.icon_addpic));
				
				viewHolder.btn.setVisibility(View.GONE);
				viewHolder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectClick();
					}
				});
				if (position == 5) {
					viewHolder.image.setVisibility(View.GONE);
				}
			} else 
			{		
				ImageLoader.getInstance().displayImage("file://"+allSelectedPicture.get(position), viewHolder.image);
				viewHolder.btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removes the picture at this cell's position and resets the adapter so
						// positions and the add cell are recomputed.
						allSelectedPicture.remove(position);
						gridview.setAdapter(gridAdapter);
					}
				});
			}
			return convertView;
		}
	}
	
	private GridAdapter gridAdapter;
	/**
	 * Caches the inflated picture and delete-button views on the recycled cell so getView does not
	 * have to look them up again.
	 */
	public class ViewHolder {
		public ImageView image;
		public Button btn;
	}
}
