// Stand-in for MPAndroidChart v2's LineDataSet: a series of entries; its line style is accepted
// without effect (nothing is drawn).
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setLineWidth(float lineWidth) {
    }

    public void setCircleSize(float circleSize) {
    }

    public void setColor(int color) {
    }

    public void setCircleColor(int circleColor) {
    }

    public void setHighLightColor(int highLightColor) {
    }
}
