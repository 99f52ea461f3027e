/*
 * River patrol recorder. Rivers load into the spinner through ChiefLogAddActivity.loadRivers.
 * start locks the spinner, resets the track and begins continuous high-accuracy location updates.
 * Each good fix is stored as a MapData for the log and as a LatLng for the red polyline, and the
 * camera follows it. stop halts the updates and opens QuestionActivity with the river id, the
 * start and end times and the track. A result code of 1 from that screen closes this one.
 * start_time also serves as the started flag.
 */
package com.allarix.river.gaodeguiji.recordpath3d;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.MapData;
import com.allarix.river.bean.riverinfo.SearchRiver;
import com.allarix.river.chiefactivitys.ChiefLogAddActivity;
import com.allarix.river.chiefactivitys.QuestionActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 巡河轨迹：选择河道，开始后记录定位点并画在地图上，结束后填写巡河日志（QuestionActivity）
 */
public class GuiJiActivity extends BaseActivity implements AMapLocationListener {

	private Spinner sp_river;
	private TextView tv_track;
	private MapView mapView;
	private AMap aMap;
	private AMapLocationClient mlocationClient;
	private ArrayList<SearchRiver.SearchRiverData> rivers = new ArrayList<SearchRiver.SearchRiverData>();
	/**
	 * track and points hold the same fixes in two forms, MapData for the Intent and LatLng for the
	 * map, and grow together.
	 */
	private ArrayList<MapData> track = new ArrayList<MapData>();
	private ArrayList<LatLng> points = new ArrayList<LatLng>();
	private String start_time;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guiji);
		initHead("巡河轨迹");
		sp_river = (Spinner) findViewById(R.id.sp_river);
		tv_track = (TextView) findViewById(R.id.tv_track);
		mapView = (MapView) findViewById(R.id.map);
		// The map view gets the activity's saved state through its own onCreate before its map is
		// used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// Zoom 15 is set once; later fixes only move the centre.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
		findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stop();
			}
		});
		ChiefLogAddActivity.loadRivers(this, sp_river, rivers);
	}

	private void start() {
		// Reads -1 while the spinner is still empty, so a patrol cannot start before the rivers
		// load.
		int position = sp_river.getSelectedItemPosition();
		if (position < 0 || position >= rivers.size()) {
			Toast.makeText(this, "请选择河道", Toast.LENGTH_SHORT).show();
			return;
		}
		// The client is built once and reused by later starts.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// Repeated rather than single fixes, each delivered to onLocationChanged.
			option.setOnceLocation(false);
			mlocationClient.setLocationOption(option);
			mlocationClient.setLocationListener(this);
		}
		// A new start drops any earlier track.
		track.clear();
		points.clear();
		// Also marks the patrol as started; stop and onLocationChanged test this for null.
		start_time = format.format(new Date());
		// Locked so the river sent at stop is the one chosen at start.
		sp_river.setEnabled(false);
		tv_track.setText("正在巡河");
		mlocationClient.startLocation();
	}

	private void stop() {
		// Before the first start the location client is also still null, so this check has to come
		// before stopLocation.
		if (start_time == null) {
			Toast.makeText(this, "请先开始巡河", Toast.LENGTH_SHORT).show();
			return;
		}
		mlocationClient.stopLocation();
		Intent intent = new Intent(this, QuestionActivity.class);
		// Read from the still-disabled spinner, so this is the river chosen at start.
		intent.putExtra("driverid", String.valueOf(rivers.get(sp_river.getSelectedItemPosition()).id));
		intent.putExtra("start_time", start_time);
		intent.putExtra("end_time", format.format(new Date()));
		// An ArrayList of Serializable MapData, passed through the Serializable extra.
		intent.putExtra("list", track);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Skips missing fixes, fixes with a non-zero error code and any callback before a patrol
		// has started.
		if (aMapLocation == null || aMapLocation.getErrorCode() != 0 || start_time == null) {
			return;
		}
		track.add(new MapData(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
		LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		points.add(latLng);
		// Each fix adds a new polyline through all points, drawn over the earlier ones. For
		// example, the third fix draws a line with two segments.
		aMap.addPolyline(new PolylineOptions().addAll(points).width(5).color(Color.RED));
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		// For example, after the fifth good fix this reads 已记录5个点.
		tv_track.setText("正在巡河，已记录" + track.size() + "个点");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 日志已保存（QuestionActivity 返回 1），本次巡河结束
		if (resultCode == 1) {
			finish();
		}
	}
}
