/*
 * Shows a keyword search list of rivers next to a map of rivers near the device. initView sends a
 * first request with only the typed name, and the two spinners send filtered requests through
 * LoadArea. Each query path stores its URL in listUrl and resets currentPage, so pull-to-refresh
 * and load-more in getData repeat the same query with a page number. When the map enables its
 * location layer it calls activate, which asks for one high-accuracy fix. onLocationChanged stores
 * that fix and calls mydriver, which draws each nearby river as a blue polyline with a titled
 * marker. Tapping a list row or a marker's info window opens RiverDetailActivity with the river id
 * as a String extra named "id".
 */
package com.allarix.river.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.allarix.river.DetailActivity.RiverDetailActivity;
import com.allarix.river.R;
import com.allarix.river.bean.AreaList;
import com.allarix.river.bean.AreaList.Area;
import com.allarix.river.bean.RiverList;
import com.allarix.river.bean.riverinfo.SearchRiver;
import com.allarix.river.bean.riverinfo.SearchRiver.SearchRiverData;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;
import com.allarix.river.view.XListView;
import com.allarix.river.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the map's LocationSource and also the location client's listener, so a fix
 * requested in activate comes back to onLocationChanged in this class.
 */
public class SearchRiverActivity extends BaseActivity implements LocationSource, AMapLocationListener {
	private XListView list;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Page number that getData appends to listUrl: every new query and every refresh set it to 1,
	 * and each load-more adds one.
	 */
	private int currentPage = 1;
	private View view;
	/**
	 * Rows read by searchAdapter: setriverlist replaces the whole list, and getData appends later
	 * pages to it in place; it stays null until the first list response is parsed.
	 */
	private ArrayList<SearchRiverData> searchdata;
	private searchAdapter mAdapter;
	private Spinner sparea;
	private Spinner sparealevel;
	private EditText et_keyword;
	private ImageView iv_search;
	private ImageView imageView;
	private ProgressDialog progressDialog;
	  private MapView mapView;
	private AMap aMap;
	public Button button;
	private Polyline polyline;
	/**
	 * Starts as the default camera centre; mydriver then overwrites it with each river's middle
	 * point and uses it as that river's marker position.
	 */
	private LatLng pt;
	/**
	 * Longitude of the last successful fix, sent as the x parameter by mydriver.
	 */
	private double x;
	/**
	 * Latitude of the last successful fix, sent as the y parameter by mydriver.
	 */
	private double y;
	/**
	 * Id text of the chosen area spinner entry; it stays null until that spinner reports a
	 * selection, and the level spinner passes it to LoadArea as it is.
	 */
	private String areaid;
	// 当前列表的查询地址，刷新与加载更多沿用它
	private String listUrl;
	/**
	 * Given by the map in activate; onLocationChanged passes each fix to it so the map draws the
	 * location layer.
	 */
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private Marker marker;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchriver);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		HZApplication.getInstance().addActivity(this);
		mContext = this;
		mHandler = new Handler();
		list = (XListView) findViewById(R.id.gv_areas);
		list.setPullLoadEnable(true);    //设置可以加载
		
		// initView must run before the spinner setup, because it assigns sparea and sparealevel,
		// and InitSpinnerLevel sets an adapter on sparealevel right away.
		initView();
		initData();
		InitSpinner();
		InitSpinnerLevel();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// GetMap runs last; enabling the location layer there makes the map call activate, which
		// starts the location request.
		GetMap();
	}
	//定义一个方法来初始化地图
		private void GetMap() {
			// The null check keeps the map setup from running twice, so the location source and
			// camera are set only once.
			if (aMap == null) {
				aMap = mapView.getMap();
				UiSettings uiSettings = aMap.getUiSettings();
				uiSettings.setRotateGesturesEnabled(true);
				aMap.moveCamera(CameraUpdateFactory.zoomTo(13)); // 设置缩放级别
				aMap.getUiSettings().setZoomControlsEnabled(false); // 设置系统缩放控件不显示
				setUpMap();
			}
		}
		/**
		 * 设置一些amap的属性
		 */
		private void setUpMap() {
			// Registering this activity here is what makes the map call activate once the location
			// layer is enabled on the next lines.
			aMap.setLocationSource(this);// 设置定位监听
			aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			// 自定义系统定位蓝点
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种
			// Default centre shown until a fix arrives; mydriver later reuses pt for marker
			// positions.
			pt = new LatLng(27.989172, 120.680466);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(pt));
		}
		/**
		 * 周边河道
		 */
		private void mydriver(){
			// The doubles are joined to the URL as their plain Java text, with x as longitude and
			// y as latitude.
			String url = "http://river.example//riversApp/Myloa.action?x="+x+"&y="+y;
			HttpUtils httpUtils = new HttpUtils();
		    httpUtils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
						JSONObject obj = new JSONObject(result);
						// Expected shape: list_MapUI holds an array of groups, each group is an
						// array of rivers, and each river is an array of points with gcjx, gcjy,
						// river_name and river_id.
						String arr= obj.getString("list_MapUI");
						HashMap<String, List<RiverList>> map = new HashMap<String, List<RiverList>>();
						JSONArray rivers_list = new JSONArray(arr);
						for(int i=0;i<rivers_list.length();i++){
							JSONArray rivermap = rivers_list.getJSONArray(i);
							for(int j=0;j<rivermap.length();j++){
								JSONArray driverarr = rivermap.getJSONArray(j);
								List<LatLng>points = new ArrayList<LatLng>();
								List<RiverList> items = new ArrayList<RiverList>();
									for(int p=0;p<driverarr.length();p++){
										
										double gcjx = driverarr.getJSONObject(p).getDouble("gcjx");
										double gcjy = driverarr.getJSONObject(p).getDouble("gcjy");
										String name = driverarr.getJSONObject(p).getString("river_name");
										// The id comes from element 0, so every RiverList item
										// built for one river carries the first point's river_id.
										int id = driverarr.getJSONObject(0).getInt("river_id");
										// LatLng takes latitude first, so gcjy is read as latitude
										// and gcjx as longitude.
										LatLng p1 = new LatLng(gcjy, gcjx);
										points.add(p1);
										RiverList rivermaplist = new RiverList();
										rivermaplist.setBdx(gcjx);
										rivermaplist.setBdy(gcjy);
										rivermaplist.setName(name);
										rivermaplist.id=id;
										items.add(rivermaplist);
									 }
								map.put(driverarr.getJSONObject(0).getString("river_id"), items);
								
								//给其添加标记,设置跳转
								final int riversid = driverarr.getJSONObject(0).getInt("river_id");
								final String river_name = driverarr.getJSONObject(0).getString("river_name");
									polyline = aMap.addPolyline(new PolylineOptions()
									.addAll(points).width(5).color(Color.BLUE));
											// The marker goes on the point at index size/2: with 5
											// points that is index 2, the middle one, and with 4
											// points it is also index 2, the third one. If a river
											// has no points, pt keeps its previous value.
											for(int k=0;k<points.size();k++){
												if(k==points.size()/2){
													pt = new LatLng(points.get(k).latitude, points.get(k).longitude);
												}
												
											}
								 // The snippet stores the river id as text; the info-window
								 // listener reads it back to open the detail screen.
								 marker=  aMap.addMarker(new MarkerOptions().position(pt).title(river_name).snippet(riversid+""));
								 
								  // Each marker's info window is opened as soon as the marker is
								  // added.
								  if (!marker.isInfoWindowShown()) {//marker窗口未显示
				                 	 marker.showInfoWindow();
				                    }
								  //设置窗口点击事件
								  aMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
									
									@Override
									public void onInfoWindowClick(Marker marker) {
										String riversid = marker.getSnippet();
										 Intent intent = new Intent(mContext, RiverDetailActivity.class);
							                intent.putExtra("id",riversid);
							                mContext.startActivity(intent);
									}
								});
								  aMap.setOnMarkerClickListener(new OnMarkerClickListener() {
								
								@Override
								public boolean onMarkerClick(Marker clicked) {
									// Returning false leaves the map's default marker handling in
									// place, which centres on the marker and shows its info
									// window.
									return false;
								}
							});
							}
						
						}
					} catch (Exception e) {
						
					}
				}
			});
		}
    private void initData() {
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is lowered by one before indexing searchdata, so position 1
				// opens the first river in the list.
				SearchRiverData riverdata = searchdata.get(position-1);
				 Intent intent = new Intent(mContext, RiverDetailActivity.class);
	                intent.putExtra("id",String.valueOf(riverdata.id));
	                mContext.startActivity(intent);
			}

		});

		list.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// The reload starts 2000 ms after the pull gesture, on the main-thread handler
				// created in onCreate.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Reloads the first page of the current list, so the next load-more asks for page 2.
						currentPage = 1;
						getData();
					}
				}, 2000);

			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Moves on to the next page of the same query; after page 1 the first
						// load-more asks for page 2.
						currentPage++;
						getData();
					}
				}, 2000);

			}

		});

	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("河道搜索");

		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		sparea = (Spinner) findViewById(R.id.sparea);
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		iv_search.setOnClickListener(myOnClickListener);
		sparealevel = (Spinner) findViewById(R.id.sparealevel);
		getDataFromServer();
	}

	/**
	 * The dialog is created once, indeterminate and not cancelable; later calls change its title
	 * and message only while it is showing, and then show it again.
	 */
	public void showProgressDialog(String myTitle, String myMessage) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, myTitle, myMessage,
					true, false);
		} else if (progressDialog.isShowing()) {
			progressDialog.setTitle(myTitle);
			progressDialog.setMessage(myMessage);
		}
		progressDialog.show();
	}

	/**
	 * Only the search icon is handled: it shows the dialog and reloads using only the typed
	 * keyword.
	 */
	private OnClickListener myOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_search:
				showProgressDialog("提示", "正在加载......");
				getDataFromServer();
				break;
			}
		}
	};

	private void getData() {
		HttpUtils utils = new HttpUtils();
		// Asks for page currentPage of the list shown, with its name, area and level.
		utils.send(HttpMethod.POST, listUrl + "&page.currentPage=" + currentPage,

		new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				Gson gson = new Gson();
				// Inside this callback the local name list refers to the parsed response, not to
				// the XListView field.
				SearchRiver list = gson.fromJson(result, SearchRiver.class);
				// Page 1 (refresh) replaces the list; later pages are appended to the list the
				// adapter reads.
				if (currentPage == 1) {
					setriverlist(list.rivers_list);
				} else for (int i = 0; i < list.rivers_list.size(); i++) {
					searchdata.add(list.rivers_list.get(i));
				}
				mAdapter.notifyDataSetChanged();
				// onLoad runs after both success and failure, so the refresh header and load-more
				// footer always stop.
				onLoad();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onLoad();
			}
		});

	}

	// 初始化数据
	private void getDataFromServer() {
		
		// The keyword is URI-encoded before it goes into the query, so spaces and Chinese text are
		// sent as percent escapes.
		String name = et_keyword.getText().toString();
		String areaid = AccountSP.getString("id");
		HttpUtils utils = new HttpUtils();
		// Saving the URL lets refresh and load-more repeat this keyword-only query; the page
		// parameter is added after it with an ampersand.
		listUrl = "http://river.example//riversApp/jRiversList.action" + "?rivers.name=" + Uri.encode(name);
		// A new query always starts again from page 1.
		currentPage = 1;
		utils.send(HttpMethod.POST, listUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The dialog is closed before parsing, so it goes away even when processData
				// throws.
				hideProgressDialog();
				processData(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgressDialog();
			}
		});
	}

	// 按所选地区和等级加载河道列表
	public void LoadArea(String id, int level) {
		
		String name = et_keyword.getText().toString();
		String areaid = AccountSP.getString("id");
		HttpUtils utils = new HttpUtils();
		String url;
		if (id != null) {
			url = "http://river.example//riversApp/jRiversList.action" + "?rivers.name=" + Uri.encode(name)
					+ "&rivers.area_id=" + id + "&rivers.r_level=" + level;
		} else {
			url = "http://river.example//riversApp/jRiversList.action" + "?rivers.name=" + Uri.encode(name)
					+ "&rivers.area_id=" + id + "&rivers.r_level=" + level;
		}
		// The saved query holds area_id and r_level; level is the level spinner position, from 0
		// for the first entry to 4.
		listUrl = url;
		currentPage = 1;
		utils.send(HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				hideProgressDialog();
				processData(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * The dialog is dismissed only if it exists and is showing, so this can be called before
	 * showProgressDialog ever ran.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// 解析数据
	protected void processData(String json) {

		Gson gson = new Gson();
		// The whole body is parsed into SearchRiver, and rivers_list becomes the new list
		// contents.
		SearchRiver searchRiver = gson.fromJson(json, SearchRiver.class);
		setriverlist(searchRiver.rivers_list);
	}

	// 显示列表
	private void setriverlist(ArrayList<SearchRiverData> rivers_list) {
		// Pointing searchdata at the new list and binding a new adapter means the first page of
		// every query replaces what was shown before.
		searchdata = rivers_list;
		mAdapter = new searchAdapter();
		list.setAdapter(mAdapter);
	}

	class searchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes straight from searchdata, which setriverlist assigns before the
			// adapter is bound.
			return searchdata.size();
		}

		@Override
		public SearchRiverData getItem(int position) {
			return searchdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.item_river, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_distname = (TextView) view.findViewById(R.id.tv_distname);
			ImageView iv_month_right=(ImageView) view.findViewById(R.id.iv_month_right);
			SearchRiverData item = getItem(position);
			tv_name.setText(item.name);
			tv_distname.setText(item.area.name);
			// Quality levels 1 to 6 each pick their own drawable; any other value leaves the
			// layout's default image.
			if(item.wq_level==1){
				iv_month_right.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_1));
			}
			else if(item.wq_level==2){
				iv_month_right.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_2));
			}
			else if(item.wq_level==3){
				iv_month_right.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_3));
			}
			else if(item.wq_level==4){
				iv_month_right.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_4));
			}
			else if(item.wq_level==5){
				iv_month_right.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_5));
			}
			else if(item.wq_level==6){
				iv_month_right.setImageDrawable(getResources().getDrawable(R.drawable.im_quality_6));
			}
			return view;
		}

	}

	/**
	 * Stops both the pull-to-refresh header and the load-more footer, then sets the refresh-time
	 * label.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}
	// 定位监听
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// An error code of 0 marks a successful fix; any other code is only logged, and no
			// nearby-river request is sent.
			if (aMapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				aMapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
				double latitude = aMapLocation.getLatitude();// 获取纬度
				double longitude = aMapLocation.getLongitude();// 获取经度
				aMapLocation.getAccuracy();// 获取精度信息
				x = longitude;
				y = latitude;
				// The fix goes to the map first so it draws the location layer, and then the
				// nearby rivers around x and y are requested.
				mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
				mydriver();
			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				Log.e("AmapError", "location Error, ErrCode:"
						+ aMapLocation.getErrorCode() + ", errInfo:"
						+ aMapLocation.getErrorInfo());
			}
		}
	}
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The client and its options are created only on the first activate; later calls just
		// replace mListener.
		if (mLocationOption == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// With one-shot mode the client returns a single fix, so mydriver runs once for each
			// time location starts.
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
		mapView.onDestroy();
		// The client exists only if activate ran, so the null check covers the case where the
		// location layer was never enabled.
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
		}
	}
	
	
	/**
	 * 得到收藏数据
	 */
	private void favs() {

		// Sends the list request with no name, area or level, and passes the result to
		// processData, which replaces the list and its adapter.
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, "http://river.example//riversApp/jRiversList.action",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						processData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	
	// 初始化地市
		private void InitSpinner() {
			HttpUtils utils = new HttpUtils();
			// Asks for the areas under area id 1; processData2 turns the answer into the area
			// spinner.
			utils.send(HttpMethod.POST, "http://river.example//riversApp/areaListById.action"+"?area.id=1",
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							processData2(result);
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {

						}
					});
		}

		// 初始化等级
		private void InitSpinnerLevel() {
			// Positions 0 to 4 are passed to LoadArea as the level, so the first entry sends level
			// 0.
			String[] item = { "所有河道", "省级", "市级", "县级", "镇级" };

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_cate_item, item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sparealevel.setAdapter(adapter);
			sparealevel
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View selectedView, int position, long rowId) {

							// Spinners report their first selection after layout, so this can fire
							// without user input; areaid is still null if the area spinner has not
							// reported a selection yet.
							LoadArea(areaid, position);

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		}
		
	// 解析数据
		protected void processData2(String json) {

			Gson gson = new Gson();
			AreaList arealist = gson.fromJson(json, AreaList.class);
			// An extra entry with id 0 is put at index 0, so the area spinner's first choice sends
			// area id 0.
			AreaList area = new AreaList();
			Area item = area.new Area();
			item.id=0;
			item.name="温州市";
			arealist.area_list.add(0,item);
			setriverlist2(arealist.area_list);
		}

		// 显示地市列表
		private void setriverlist2(List<Area> list) {
			// Names become the spinner labels, and the map finds an id from a label; if two areas
			// share a name, the later id wins.
			String [] item = new String[list.size()];
			final HashMap<String, Integer> map = new HashMap<String, Integer>();
			for(int i=0;i<item.length;i++){
				item[i]=list.get(i).name;
				map.put(list.get(i).name, list.get(i).id);
			}
			 ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_cate_item, item);
			 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 sparea.setAdapter(adapter);
			 sparea.setOnItemSelectedListener(new OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long rowId)
					{
						// The id is found from the label shown, so picking the first entry sets
						// areaid to "0".
						areaid = map.get(parent.getItemAtPosition(position).toString()).toString(); 
						// Picking an area keeps the level the level spinner shows.
						LoadArea(areaid, sparealevel.getSelectedItemPosition());
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});
		}
	
}
