// Stand-in for MPAndroidChart v2's LineDataSet: a labelled series of entries and its line style.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private int color = 0xFF8CEAFF;
    private int circleColor = 0xFF8CEAFF;
    private int highLightColor = 0xFFBB7373;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleSize(float circleSize) {
        this.circleSize = circleSize;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setHighLightColor(int highLightColor) {
        this.highLightColor = highLightColor;
    }

    public int getHighLightColor() {
        return highLightColor;
    }
}
