// Stand-in for MPAndroidChart v2's Legend: the legend style of a chart, stored (not drawn).
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private int textColor = 0xFF000000;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
