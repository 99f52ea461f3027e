/*
 * Shows water-quality readings for one river, split by area. getinfo asks the server for the
 * river's data, and QualityData passes the returned area list to binggb, which builds one radio
 * tab per area. The first tab, and any tab clicked later, calls getDataFromServer for that area.
 * sectionData parses the readings into four series (water_data_O2, KMnO3, NCl and P) with matching
 * date labels, shows the values of element 0 in four text views, and attaches ChartAdapter, which
 * hands series i to chart page i. initData, getLineData and showChart build a separate line chart
 * from random test values.
 */
package com.allarix.river.frament.river;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.bean.Quality;
import com.allarix.river.frament.pager.BasePager;
import com.allarix.river.frament.pager.ChartPager;
import com.allarix.river.utils.ACache;
import com.allarix.river.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class RiverPolicyFragment extends Fragment {
    private Context mContext;
    private ACache mCache;
    private LineChart mLineChart;
    private NoScrollViewPager viewPager;
    private RadioGroup radioGroup;
    private List<BasePager> pagerList;
    private View view;
    /**
     * Date labels for the x axis, filled by sectionData and read by ChartAdapter for every page.
     */
    private String[] update_dates;
    /**
     * Four value series in page order (O2, KMnO3, NCl, P), so index i holds the data of chart page
     * i.
     */
    private List<float[]> dataList;
    private TextView hdname;

    private RadioGroup rg_area;
    private TextView txtdo, txtcodmn, txthn3, txttp;

    /**
     * Set by setsection to the latest non-empty reading list.
     */
    private ArrayList<Quality.Qualitylist> sectiondata;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            mContext = getActivity();
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_river_policy, null);
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            mContext = getActivity();
            mCache = ACache.get(mContext);
            // pagerList starts empty on every call to onCreateView, while the inflated view is
            // kept.
            pagerList = new ArrayList<>();
            viewPager = (NoScrollViewPager) view.findViewById(R.id.policy_view_pager);
            radioGroup = (RadioGroup) view.findViewById(R.id.rg_river_policy);
            hdname = (TextView) view.findViewById(R.id.hdname);
            initView();
            // getinfo runs after initView because its callback builds tabs in rg_area and fills
            // the text views found there.
            getinfo();
        } catch (Exception e) {

        }
        return view;
    }

    private void getinfo() {
        Bundle bundle = getArguments();
        String riverid = null;
        if (bundle != null) {
            riverid = bundle.getString("id");
        }
        HttpUtils utils = new HttpUtils();
        // This request carries no area filter, and only the area_list of its response is used.
        utils.send(HttpRequest.HttpMethod.POST, "http://river-platform.example//riversApp/jWaQualityListById" +
                ".action?rivers.id=" + riverid, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                try {
                    QualityData(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String s) {
                error.printStackTrace();
            }
        });
    }


    /**
     * An empty area_list builds no area tabs, so no readings are requested. Gson errors and a
     * missing area_list throw here and are caught by the caller.
     */
    public void QualityData(String json) {
        Gson gson = new Gson();
        Quality quality = gson.fromJson(json, Quality.class);
        if (quality.area_list.size() > 0) {
            binggb(quality.area_list);
        }
    }

    private void initView() {
        txtdo = (TextView) view.findViewById(R.id.txtdo);
        txtcodmn = (TextView) view.findViewById(R.id.txtcodmn);
        txthn3 = (TextView) view.findViewById(R.id.txthn3);
        txttp = (TextView) view.findViewById(R.id.txttp);
        rg_area = (RadioGroup) view.findViewById(R.id.rg_area);
        hdname = (TextView) view.findViewById(R.id.hdname);

    }

    private void getDataFromServer(int areaid) {
        Bundle bundle = getArguments();
        String riverid = null;
        if (bundle != null) {
            riverid = bundle.getString("id");
        }
        String url = "http://river-platform.example//riversApp/jWaQualityListById.action?rivers.id=" + riverid;
        // An area id of 0 or below leaves the area filter off, so the URL matches the one getinfo
        // sends.
        if (areaid > 0) {
            url = url + "&rivers.area_id=" + areaid;
        }

        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                try {
                    // A parse failure is caught here, so the text views keep their earlier values.
                    sectionData(result);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpException error, String s) {
                error.printStackTrace();
            }
        });
    }

    private void sectionData(String json) {
        Gson gson = new Gson();
        Quality quality = gson.fromJson(json, Quality.class);
        // An empty reading list changes nothing: no series, text or adapter is set.
        if (quality.qui_list.size() > 0) {
            setsection(quality.qui_list);
            ArrayList<Quality.Qualitylist> qui_list = quality.qui_list;

            int size = qui_list.size();
            update_dates = new String[size];
            dataList = new ArrayList<float[]>();
            float[] data1 = new float[size];
            float[] data2 = new float[size];
            float[] data3 = new float[size];
            float[] data4 = new float[size];
            int index = 0;
            // The list is walked from its last element to its first, so index 0 of each array
            // holds the last element. With readings r0, r1 and r2, each array holds r2, r1, r0.
            for (int i = qui_list.size() - 1; i >= 0; i--) {
                // Keeps the text after the first five characters as the axis label. A string
                // shorter than five characters throws StringIndexOutOfBoundsException.
                update_dates[index] = qui_list.get(i).update_date.substring(5);
                // An empty reading is plotted as 0. Any other text must parse as a float, or a
                // NumberFormatException ends the parse.
                if (qui_list.get(i).water_data_O2.equals("")) {
                    data1[index] = 0.0f;
                } else {
                    data1[index] = Float.parseFloat(qui_list.get(i).water_data_O2);
                }
                if (qui_list.get(i).water_data_KMnO3.equals("")) {
                    data2[index] = 0.0f;
                } else {
                    data2[index] = Float.parseFloat(qui_list.get(i).water_data_KMnO3);
                }
                if (qui_list.get(i).water_data_NCl.equals("")) {
                    data3[index] = 0.0f;
                } else {
                    data3[index] = Float.parseFloat(qui_list.get(i).water_data_NCl);
                }
                if (qui_list.get(i).water_data_P.equals("")) {
                    data4[index] = 0.0f;
                } else {
                    data4[index] = Float.parseFloat(qui_list.get(i).water_data_P);
                }

                index++;
            }
            dataList.add(data1);
            dataList.add(data2);
            dataList.add(data3);
            dataList.add(data4);

			/*设置当前最新值*/
            txtdo.setText(qui_list.get(0).water_data_O2);
            txtcodmn.setText(qui_list.get(0).water_data_KMnO3);
            txthn3.setText(qui_list.get(0).water_data_NCl);
            txttp.setText(qui_list.get(0).water_data_P);
            // Adds one ChartPager per series, in the same order as dataList. ChartAdapter reads
            // positions 0 to 3 of pagerList.
            for (int i = 0; i < 4; i++) {
                pagerList.add(new ChartPager(getActivity()));
            }
            // A new adapter makes the pager instantiate its pages again, so they read the current
            // update_dates and dataList.
            viewPager.setAdapter(new ChartAdapter());
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Buttons map to pages as follows: rb_river_do to 0, rb_river_codmn to 1,
                    // rb_river_nh3 to 2 and rb_river_tp to 3, matching the series order in
                    // dataList.
                    switch (checkedId) {
                        case R.id.rb_river_do:
                            viewPager.setCurrentItem(0);
                            break;
                        case R.id.rb_river_codmn:
                            viewPager.setCurrentItem(1);
                            break;
                        case R.id.rb_river_nh3:
                            viewPager.setCurrentItem(2);
                            break;
                        case R.id.rb_river_tp:
                            viewPager.setCurrentItem(3);
                            break;
                    }
                }
            });
        }
    }

    private void binggb(ArrayList<Quality.Area> area_list) {

        // The first area is checked and its readings requested; a click on another area requests
        // that area's.
        rg_area.removeAllViews();
        // Old tabs are removed just above, so a repeated area list replaces the buttons instead of
        // adding more.
        for (int i = 0; i < area_list.size(); i++) {
            RadioButton rb = new RadioButton(mContext);
            rb.setText(area_list.get(i).name);
            rb.setTextSize(15);
            rb.setBackgroundResource(R.drawable.tab_btn_bg);
            rb.setButtonDrawable(R.drawable.tab_btn_bg);
            // -2 and -1 are the LayoutParams values WRAP_CONTENT and MATCH_PARENT, so each tab is
            // as wide as its text and as tall as the group.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-2, -1);
            rb.setLayoutParams(param);
            rb.setPadding(10, 0, 10, 0);
            // The id is copied into a final local so that each click listener captures its own
            // area's id.
            final int id = area_list.get(i).id;
            // This is a click listener rather than a checked-change listener, so clicking the tab
            // that is already checked still sends a fresh request.
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDataFromServer(id);
                }
            });
            rg_area.addView(rb, i);
            if (i == 0) {
                rg_area.check(rb.getId());
                getDataFromServer(id);
            }
        }
    }

    private void setsection(ArrayList<Quality.Qualitylist> qui_list) {
        sectiondata = qui_list;
    }

    private void initData() {
        //测试MPAndroidChart
        LineData lineData = getLineData(36, 100);
        showChart(mLineChart, lineData, Color.rgb(114, 188, 223));
    }

    /**
     * Touch, drag, scale and pinch are all turned off, so the chart is for display only.
     */
    private void showChart(LineChart lineChart, LineData lineData, int color) {
        lineChart.setDrawBorders(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("You need to provide data for the chart.");//没有数据时显示的文字
        lineChart.setDrawGridBackground(false);//是否显示表格颜色
        // Color.WHITE is 0xFFFFFFFF, and masking it with 0x70FFFFFF keeps white but sets alpha to
        // 0x70 (112 of 255), about 44% opaque.
        lineChart.setGridBackgroundColor(Color.WHITE & 0x70FFFFFF);//表格的的颜色，在这里是是给颜色设置一个透明度
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);// 是否可以拖拽
        lineChart.setScaleEnabled(false);// 是否可以缩放
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(color);//设置背景
        lineChart.setData(lineData); //设置数据
        Legend mLegend = lineChart.getLegend(); //设置比例图标示，就是那个一组Y的value的
        mLegend.setForm(Legend.LegendForm.CIRCLE);//样式
        mLegend.setFormSize(6f);//图例形状大小
        mLegend.setTextColor(Color.WHITE);//颜色
        lineChart.animateX(2500); //立即执行的动画,x轴


    }

    /**
     * @param count 　　数据点个数
     * @param range 　　y值的高度
     * @return　　生成的数据
     */

    private LineData getLineData(int count, float range) {
        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // With count 36 the x labels run from "0" to "35", one per point.
            xValues.add(i + "");
        }

        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            // Each y value is random in [3, range + 3), so a range of 100 gives values from 3 up
            // to just under 103. The entry's x index is i.
            float value = (float) (Math.random() * range) + 3;
            yValues.add(new Entry(value, i));
        }

        LineDataSet lineDataSet = new LineDataSet(yValues, "");
        //用y轴的集合来设置参数
        lineDataSet.setLineWidth(1.75f); // 线宽
        lineDataSet.setCircleSize(3f);// 显示的圆形大小
        lineDataSet.setColor(Color.WHITE);// 显示颜色
        lineDataSet.setCircleColor(Color.WHITE);// 圆形的颜色
        lineDataSet.setHighLightColor(Color.WHITE); // 高亮的线的颜色

        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet); // add the datasets
        //创建一个数据集的数据对象
        LineData lineData = new LineData(xValues, lineDataSets);
        return lineData;
    }

    /**
     * The adapter always has four pages, one per series. The count does not depend on dataList,
     * which must already hold four arrays when the pager asks for a page, as it does in
     * sectionData.
     */
    class ChartAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page's root view is added to the container and also returned as the key, which
            // is why isViewFromObject compares by identity.
            BasePager basePager = pagerList.get(position);
            container.addView(basePager.getRootView());

            // initData runs every time a page is instantiated, using the current dates and the
            // series at this position.
            basePager.initData(update_dates, dataList.get(position));

            return basePager.getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view leaves the container, while the BasePager stays in pagerList.
            container.removeView((View) object);
        }
    }

}
