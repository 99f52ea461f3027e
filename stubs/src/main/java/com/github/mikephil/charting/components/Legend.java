// Stand-in for MPAndroidChart v2's Legend: the legend style of a chart, accepted without effect (not drawn).
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float formSize) {
    }

    public void setTextColor(int textColor) {
    }
}
