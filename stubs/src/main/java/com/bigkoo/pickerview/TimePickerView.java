// Stand-in for PickerView 2.x's TimePickerView: a date-picking dialog (android.app.DatePickerDialog)
// that opens on the set time (or today) and, on OK, calls onTimeSelect with the picked day at
// 00:00. Every Type shows a date picker; the app only uses YEAR_MONTH_DAY. setCyclic is accepted
// and has no effect (the platform picker's wheels are not cyclic).
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type {
        ALL, YEAR_MONTH_DAY, YEAR_MONTH, HOURS_MINS, MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final DatePickerDialog dialog;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        Calendar now = Calendar.getInstance();
        dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            if (listener != null) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, day, 0, 0, 0);
                listener.onTimeSelect(picked.getTime());
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
