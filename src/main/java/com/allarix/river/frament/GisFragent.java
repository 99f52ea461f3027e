/*
 * Shows a map centred on the device's position, draws nearby rivers as blue lines with labelled
 * markers, and lists the same rivers below the map. The fragment acts as the map's LocationSource:
 * setUpMap registers it, the map calls activate, and activate starts a one-shot high-accuracy fix.
 * onLocationChanged then stores the coordinates and triggers mydriver. mydriver posts those
 * coordinates, draws each river from the response, and passes the rivers grouped by id to
 * BingListView, which fills the list and wires marker and row clicks to RiverDetailActivity. A
 * loading dialog is shown through handler and dismissed through mHandler five seconds later.
 */
package com.allarix.river.frament;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.DetailActivity.RiverDetailActivity;
import com.allarix.river.Loading.LoadingDialog;
import com.allarix.river.R;
import com.allarix.river.activitys.SearchRiverActivity;
import com.allarix.river.activitys.TouSuActivity;
import com.allarix.river.bean.RiverList;
import com.allarix.river.bean.info.SearchRiverData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加地图
 */
public class GisFragent extends Fragment implements LocationSource, AMapLocationListener {

    private ListView lv_rivers;
    private Context mContext;
    private ImageView imageView;
    private LinearLayout nodriver;
    private TextView textView,txtnodriver;
    private MapView mapView;
    private Button tv_about ,btnaddress;
    private Marker findriver;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Hold the last successful fix and stay 0.0 until one arrives; mydriver sends whatever they
     * hold as its x and y query parameters.
     */
    private double x, y;
    private Polyline polyline;
    private View view;
    private ProgressDialog progressDialog;
    /**
     * Rivers shown in the list, rebuilt on each non-empty response. DriverAdapter and the row
     * click listener both read it by position.
     */
    private ArrayList<SearchRiverData> data;
    /**
     * Starts as the fixed initial camera centre and is then overwritten with the middle point of
     * each river as it is drawn.
     */
    private LatLng pt;
    /**
     * Holds the most recently added river marker.
     */
    private Marker marker;
    private LoadingDialog dialog;

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message sent here, whatever
     * its what value, only dismisses the loading dialog if it is showing.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The dialog stays up until the background thread wakes after 5000 ms and
                    // messages mHandler, whenever the river response arrives. The river request is
                    // sent right after the dialog appears.
                    dialog = new LoadingDialog(mContext, R.layout.view_tips_loading);
                    dialog.setCancelable(false);//点击外部和Back镜都不能取消
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                    }).start();
                    mydriver();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The view is inflated once per fragment instance and detached from any old parent before
        // it is returned again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_gis, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initView();
        // MapView has to receive onCreate with the saved state before getGPS calls getMap. The
        // remaining lifecycle calls are forwarded in onResume, onPause and onDestroy.
        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        getGPS();
        return view;
    }

    private void getGPS() {
        // The aMap null check means map setup, including registering this fragment as location
        // source, runs once per fragment instance even if onCreateView repeats.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setRotateGesturesEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);     //隐藏缩放按钮
            aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
            setUpMap();
        }
    }

    private void setUpMap() {
        // Registering this fragment and enabling the location layer make the map call activate,
        // which starts positioning. The position only appears once onLocationChanged forwards it
        // to mListener.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

       // Fixed starting centre, kept until a location fix arrives; the zoom of 13 set in getGPS
       // still applies.
       pt=new LatLng(27.989172,120.680466);
         aMap.moveCamera(CameraUpdateFactory.changeLatLng(pt));

    }

    private void initView() {
        textView = (TextView) view.findViewById(R.id.tv_head_title);
        textView.setText("在线投诉");
        imageView = (ImageView) view.findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        imageView = (ImageView) view.findViewById(R.id.iv_head_left);
        imageView.setImageDrawable(null);
        lv_rivers = (ListView) view.findViewById(R.id.lv_rivers);

        btnaddress= (Button) view.findViewById(R.id.btnaddress);
        nodriver = (LinearLayout) view.findViewById(R.id.nodriver);
        // The no-river panel starts hidden and is shown only by BingListView when a response
        // yields no rivers. Its button opens TouSuActivity.
        nodriver.setVisibility(View.GONE);

        txtnodriver=(TextView) view.findViewById(R.id.btnnodriver);

        tv_about = (Button) view.findViewById(R.id.tv_about);
        tv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(mContext, SearchRiverActivity.class));
            }

        });
        btnaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the client created in activate. Because the option is one-shot, each
                // press yields one new fix and another pass through onLocationChanged, which
                // requests and draws rivers again.
                mlocationClient.startLocation();
            }
        });

        txtnodriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getActivity(),TouSuActivity.class);
                startActivity(intent);
            }
        });
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 根据当前位置获取河道坐标
     */
    private void mydriver() {
        // Coordinates are appended as plain decimal text; for example, x 120.5 and y 28.0 produce
        // x=120.5&y=28.0.
        String url = "http://river-api.example//riversApp/Myloa.action?x=" + x + "" + "&y=" + y;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // list_MapUI is read as text and parsed again as an array with three levels:
                    // groups, rivers within a group, and point objects within a river. Each point
                    // carries gcjx, gcjy, river_name and river_id.
                    String arr = jsonObject.getString("list_MapUI");
                    HashMap<String,List<RiverList>> map = new HashMap<String, List<RiverList>>();
                    JSONArray ja = new JSONArray(arr);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONArray array = ja.getJSONArray(i);
                        for (int j = 0; j < array.length(); j++) {
                            JSONArray driverarr = array.getJSONArray(j);
                            List<LatLng> points = new ArrayList<LatLng>();
                            List<RiverList> items=new ArrayList<>();
                            for (int p = 0; p < driverarr.length(); p++) {
                                double gcjx = driverarr.getJSONObject(p).getDouble("gcjx");
                                double gcjy = driverarr.getJSONObject(p).getDouble("gcjy");
                                String name=  driverarr.getJSONObject(p).getString("river_name");
                                // Every RiverList of one river takes its id from the first point,
                                // while the name comes from each point itself.
                                int id=driverarr.getJSONObject(0).getInt("river_id");
                                // gcjy is used as latitude and gcjx as longitude.
                                LatLng p1 = new LatLng(gcjy, gcjx);
                                points.add(p1);
                                RiverList rivermaplist=new RiverList();
                                rivermaplist.setBdx(gcjx);
                                rivermaplist.setBdy(gcjy);
                                rivermaplist.setName(name);
                                rivermaplist.id=id;
                                items.add(rivermaplist);
                            }
                            // Keyed by the first point's river_id as a string. A river id that
                            // appears twice replaces the earlier point list in the map, though
                            // both rivers are still drawn.
                            map.put(driverarr.getJSONObject(0).getString("river_id"),items);
                            String  river_name=driverarr.getJSONObject(0).getString("river_name");
                            int  riversid=driverarr.getJSONObject(0).getInt("river_id");
                            polyline =aMap.addPolyline(new PolylineOptions().
                                    addAll(points).width(5).color(Color.BLUE));
                            // Picks index size/2 as the marker position: 5 points give index 2,
                            // the exact middle, and 4 points also give index 2, the upper of the
                            // two middle points.
                            for (int k=0;k<points.size();k++){
                                if (k==points.size()/2){
                                    pt = new LatLng(points.get(k).latitude, points.get(k).longitude);
                                }
                            }
                            // The title carries the river name for the info window opened right
                            // after, and the snippet carries the id as text.
                            marker = aMap.addMarker(new MarkerOptions().position(pt).title(river_name)
                                    .snippet(String.valueOf(riversid)));
                            if (!marker.isInfoWindowShown())
                                marker.showInfoWindow();
                            Bundle bundle = new Bundle();
                            bundle.putString("driverid", String.valueOf(riversid));
                            marker.setObject(bundle);
                            // Returning false lets the map's default marker handling run, so a tap
                            // still brings up the info window. The same listener is set again for
                            // every river.
                            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    return false;
                                }
                            });

                        }
                    }
                    // Runs only after every river has parsed. Any exception, such as a river with
                    // no points or a missing key, jumps to the empty catch, so lines already drawn
                    // stay on the map but the list is not bound.
                    BingListView(map);
                } catch (Exception e) {

                }
            }
        });
    }
    /*
    * 列表展示的河道
    **/
    private void BingListView(HashMap<String,List<RiverList>> maps){

        // An empty map means the response held no rivers, so the no-river panel is shown instead
        // of the list.
        if (maps.size()==0){
            nodriver.setVisibility(View.VISIBLE);
        }else {
            // One entry per river id, in HashMap iteration order rather than response order, with
            // id and name taken from the first RiverList.
            data=new ArrayList<SearchRiverData>();
            for (Map.Entry<String,List<RiverList>> entry:maps.entrySet()){
                    SearchRiverData river = new SearchRiverData();
                    // i is fixed at 0, so this check only guards against an empty point list.
                    int i=0;
                    if (i<entry.getValue().size()){
                        river.id = entry.getValue().get(i).id;
                        river.name = entry.getValue().get(i).getName();
                    }
                marker.setObject(entry.getKey().toString());
                data.add(river);
            }
            // Tapping any info window opens RiverDetailActivity with the tapped marker's snippet
            // as the id extra.
            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // The river id is the marker's snippet.
                    String  riversid=marker.getSnippet();
                    Intent intent = new Intent(mContext, RiverDetailActivity.class);
                    intent.putExtra("id", riversid);
                    mContext.startActivity(intent);
                }
            });
            DriverAdapter adapter = new DriverAdapter();
            lv_rivers.setAdapter(adapter);
            /**
             * item的点击事件
             */
            lv_rivers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row positions index into data, the same list DriverAdapter shows, so each
                    // row matches its id.
                    SearchRiverData riverdata = data.get(i);
                    Intent intent = new Intent(mContext, RiverDetailActivity.class);
                    intent.putExtra("id", String.valueOf(riverdata.id));
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is the location SDK's success value. Any other code is only logged, so
            // x and y keep their previous values and no river request is made.
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();
                // x and y receive longitude and latitude.
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                aMapLocation.getAccuracy();
                // Each successful fix tightens the zoom from the initial 13 to 15.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                x = longitude;
                y = latitude;
                // Forwarding the fix to mListener places the location marker; without it the
                // enabled location layer shows nothing.
                mListener.onLocationChanged(aMapLocation);
                // Message 1 makes handler show the loading dialog and request rivers for the
                // coordinates just stored.
                handler.sendEmptyMessage(1);
                mydriver();
            } else {
                String errInfo = "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo();
                Log.e("AmapError", errInfo);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // mLocationOption doubles as a created-once flag. A repeated activate only swaps mListener
        // and starts no new fix.
        if (mLocationOption == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置一次定位
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();//启动定位
        }
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map SDK needs the fragment lifecycle forwarded to MapView so that rendering pauses,
        // resumes and releases along with the fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 河道列表适配器
     */
    class DriverAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public SearchRiverData getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each row is inflated fresh without reusing the recycled view, and only the river
            // name is filled in.
            View view1 = View.inflate(mContext, R.layout.item_river_gis, null);
            TextView tv_name = (TextView) view1.findViewById(R.id.tv_name);
            TextView tv_distname = (TextView) view1.findViewById(R.id.tv_distname);
            SearchRiverData item = getItem(i);
            tv_name.setText(item.name);

            return view1;
        }
    }
}
