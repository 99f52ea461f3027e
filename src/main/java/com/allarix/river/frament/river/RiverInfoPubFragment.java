/*
 * Shows a river's policy page in a web view above a map that draws the river's course.
 * onCreateView reuses one inflated view. It loads the page for the river id taken from the
 * fragment arguments, sends an asynchronous request for the river's map points, and then sets up
 * the map. The response callback draws a blue line and a named marker on aMap for each segment of
 * the river. The hosted MapView receives its lifecycle calls from this fragment.
 */
package com.allarix.river.frament.river;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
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
import com.allarix.river.R;
import com.allarix.river.utils.ACache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiverInfoPubFragment extends Fragment {

    private Context mContext;
    private ACache mCache;
    private View view;
    private WebView webview;
    private MapView mapView;
    private AMap aMap;
    private int p;
    private Polyline polyline;
    private Marker marker;
    /**
     * The point the camera is centred on. It starts at a fixed point in showMAP and is replaced by
     * the middle point of each drawn segment.
     */
    private LatLng pt;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            mContext = getActivity();
            // The view is inflated once and kept in the field, so a re-created fragment view shows
            // the same map and web view. It is detached from any earlier parent before it is
            // returned again.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_rivers_info, null);
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            mContext = getActivity();
            mCache = ACache.get(mContext);
            initView();
            // The request runs asynchronously, and its callback draws on aMap, which showMAP
            // assigns further down in this method.
            getDataFromServer();
        } catch (Exception e) {
        }

        mapView = (MapView) view.findViewById(R.id.map);
        // MapView needs onCreate with the saved state before showMAP calls getMap.
        mapView.onCreate(savedInstanceState);

        showMAP();
        return view;
    }

    private void showMAP() {
        // The guard keeps the first camera setup: on later calls aMap is already set, so the
        // camera is not reset to zoom 10 and the fixed start point.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setRotateGesturesEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
            pt = new LatLng(27.989172,120.680466);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(pt));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView does not follow the fragment lifecycle by itself, so resume, pause and destroy
        // are forwarded to it here and in the two methods below.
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

    private void getDataFromServer() {
        Bundle bundle = getArguments();
        // Without arguments the river id defaults to "18". With arguments it is whatever the "id"
        // entry holds, which is null when that key is absent.
        String riverid = "18";
        if (bundle != null) {
            riverid = bundle.getString("id");
        }

        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, "http://river-platform.example//riversApp/riverMapListById.action?rivers.id=" + riverid, new
                RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // river_map_list is read as text and parsed again as an array. Each
                            // element is itself an array of point objects, one array per river
                            // segment.
                            String arr = jsonObject.getString("river_map_list");
                            HashMap<Integer, ArrayList<LatLng>> polylineslist = new HashMap<Integer, ArrayList<LatLng>>();
                            JSONArray rivers_list = new JSONArray(arr);
                            for (int i = 0;i < rivers_list.length();i++) {
                                JSONArray driverarr = rivers_list.getJSONArray(i);
                                ArrayList<LatLng> point = new ArrayList<LatLng>();
                                List<LatLng> points = new ArrayList<LatLng>();
                                for (int j = 0;j < driverarr.length(); j++) {
                                    double gcjx = driverarr.getJSONObject(j).getDouble("gcjx");
                                    double gcjy = driverarr.getJSONObject(j).getDouble("gcjy");
                                    // gcjy is taken as latitude and gcjx as longitude, so a point
                                    // with gcjx 120.5 and gcjy 28.0 becomes LatLng(28.0, 120.5).
                                    LatLng p1 = new LatLng(gcjy,gcjx);
                                    points.add(p1);
                                }
                                // The label comes from the segment's first point. An empty segment
                                // throws here, the catch below ends the loop, and segments already
                                // drawn stay on the map.
                                String river_name = driverarr.getJSONObject(0).getString("river_name");

                                polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(5).color
                                        (Color.BLUE));
                                // Picks the point at index size/2 as the marker position: five
                                // points give index 2, and four points also give index 2.
                                for(int k = 0;k<points.size();k++){
                                    if (k==(points.size()/2)){
                                        pt = new LatLng(points.get(k).latitude,points.get(k).longitude);
                                    }
                                }
                                    marker = aMap.addMarker(new MarkerOptions().position(pt).title(river_name));
                                    // The camera moves to each segment's marker in turn, so it
                                    // ends on the middle point of the last segment.
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(pt));
                                    if(!marker.isInfoWindowShown()){
                                        marker.showInfoWindow();
                                    }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }
                });
    }

    private void initView() {
        Bundle bundle = getArguments();
        String riverid = "18";
        if (bundle != null) {
            riverid = bundle.getString("id");
        }
        webview = (WebView) view.findViewById(R.id.webview);
        webview.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // JavaScript is enabled for the page, saved passwords and form data are turned off, and
        // zooming is not offered.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webview.setWebChromeClient(new WebChromeClient());
        // The policy page uses the same river id rule as getDataFromServer, with "18" as the
        // default.
        String url = "http://river-platform.example//riversMobile/zhengce.action?rivers.id=" + riverid;
        webview.loadUrl(url);
        // Cached copies are used when present; otherwise the page is fetched from the network.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }


}
