/*
 * Grid adapter for a month's sign-in calendar: each cell is a button styled from a string status
 * list. The day buttons are preceded by start invisible cells so that day 1 lands in its weekday
 * column. getView reuses inflated cells through a ViewHolder tag and maps a position to a day
 * index by subtracting start.
 */
package com.allarix.river.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.allarix.river.R;

import java.util.ArrayList;

/**签到存储日期的Gridview的Adapter**/
public class DateSignInAdapter extends BaseAdapter {

	private Context context = null;

	private ArrayList<String> list = null;
	/**
	 * Number of invisible cells placed before day 1.
	 */
	private int start=0;

	public DateSignInAdapter(Context context,
			ArrayList<String> list,int start) {
		super();
		this.context = context;
		this.list = list;
		this.start = start;
	}

	@Override
	public int getCount() {
		// Blank cells plus one per day: with 30 days and start 3, the grid has 33 cells.
		return list.size() + start;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_date, null);
			viewHolder.btnDate = (Button) convertView
					.findViewById(R.id.btn_date);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled view may carry either state.
		if(position<start){
			viewHolder.btnDate.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.btnDate.setVisibility(View.VISIBLE);
		}
		if (list != null&&position>=start) {
			// Status "1" marks a signed day, and "0" or any other value gets the gray style. With
			// start 3, position 3 reads index 0 and is labelled 1.
			if ("0".equals(list.get(position-start))) {
				viewHolder.btnDate
						.setBackgroundResource(R.drawable.sign_gray);
				viewHolder.btnDate.setTextColor(context.getResources().getColor(R.color.deep_gray));
			} else if ("1".equals(list.get(position-start))) {
				viewHolder.btnDate
						.setBackgroundResource(R.drawable.sign_current);
				viewHolder.btnDate.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				viewHolder.btnDate.setTextColor(context.getResources().getColor(R.color.deep_gray));
				viewHolder.btnDate.setBackgroundResource(R.drawable.sign_gray);
			}
			viewHolder.btnDate.setText(""+(position-start+1));
		}
		return convertView;
	}

	final class ViewHolder {
		Button btnDate;
	}

}
