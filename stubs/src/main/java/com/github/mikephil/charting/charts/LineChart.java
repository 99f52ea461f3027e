// Stand-in for MPAndroidChart v2's LineChart: a View that holds its LineData and legend.
// Drawing, texts, touch, zoom and animation are not rebuilt: the view draws nothing and those
// setters are accepted without effect.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
    }

    public void setNoDataTextDescription(String text) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void animateX(int durationMillis) {
    }
}
