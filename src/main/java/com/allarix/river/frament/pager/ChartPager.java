/*
 * Line chart page. The chart is built in initView, which BasePager's constructor calls. initData
 * turns parallel label and value arrays into one blue line dataset. Touch is turned off, so the
 * chart is for display only.
 */
package com.allarix.river.frament.pager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

/**
 * 水质指标折线图页面
 */
public class ChartPager extends BasePager {

    /**
     * Assigned inside initView during super(context); it has no initializer of its own, so the
     * value is not reset when this class's construction continues.
     */
    private LineChart lineChart;

    public ChartPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        lineChart = new LineChart(mContext);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("暂无数据");
        lineChart.setTouchEnabled(false);
        return lineChart;
    }

    @Override
    public void initData(String[] xLabels, float[] values) {
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        // The loop runs over values, so xLabels must have at least as many entries. For example, 3
        // values give entries (v0,0), (v1,1) and (v2,2) over labels 0 to 2.
        for (int i = 0; i < values.length; i++) {
            xValues.add(xLabels[i]);
            // The value comes first, then its x index into xValues.
            yValues.add(new Entry(values[i], i));
        }
        LineDataSet lineDataSet = new LineDataSet(yValues, "");
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setColor(Color.rgb(114, 188, 223));
        lineDataSet.setCircleColor(Color.rgb(114, 188, 223));
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet);
        // Replaces any data set earlier.
        lineChart.setData(new LineData(xValues, lineDataSets));
    }
}
