/*
 * Picture picker. It recursively scans the public Pictures and DCIM directories for jpg, jpeg and
 * png files and shows them in a grid with check boxes. The selection starts from the
 * "allSelectedPicture" extra, so earlier picks stay checked. Tapping a cell toggles its path in or
 * out of that list, up to MAX entries. The OK button returns the whole list under
 * "intent_selected_picture" with RESULT_OK. The adapter reads both the pictures list and the
 * selected list directly.
 */
package com.allarix.river.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.allarix.river.R;
import com.allarix.river.utils.ImageHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片：列出手机图片目录中的图片，连同已选的最多 5 张，
 * 以 "intent_selected_picture" 返回所选图片的路径
 */
public class SelectPictureActivity extends BaseActivity {

	/**
	 * Limit on the whole selection, counting the paths passed in.
	 */
	private static final int MAX = 5;
	private ArrayList<String> pictures = new ArrayList<String>();
	private ArrayList<String> selected;
	private ImageHelper imghelper = new ImageHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		initHead("选择图片");

		// Paths chosen earlier; the extra may be absent, hence the empty-list fallback.
		selected = getIntent().getStringArrayListExtra("allSelectedPicture");
		if (selected == null) {
			selected = new ArrayList<String>();
		}
		// Pictures is scanned before DCIM, so its files come first in the grid.
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

		GridView gv_pictures = (GridView) findViewById(R.id.gv_pictures);
		final PictureAdapter adapter = new PictureAdapter();
		gv_pictures.setAdapter(adapter);
		gv_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = pictures.get(position);
				// A tap on a selected picture always deselects it, even at the limit; only adding
				// is blocked. For example, with 5 chosen, tapping a sixth picture shows the toast
				// and changes nothing.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= MAX) {
					Toast.makeText(SelectPictureActivity.this, "最多选择" + MAX + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				// Redraws every cell so the check boxes follow the selected list.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The ArrayList goes through the Serializable overload of putExtra.
				data.putExtra("intent_selected_picture", selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void scan(File dir) {
		// listFiles returns null for a missing or unreadable directory, such as one on absent
		// external storage, so the scan simply stops there.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-cased so that IMG.JPG matches as well.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				scan(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				pictures.add(file.getAbsolutePath());
			}
		}
	}

	class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public String getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled cells are reused, so the image and the check state are both set again
				// below for each position to keep stale values from showing.
				convertView = View.inflate(SelectPictureActivity.this, R.layout.item_select_picture, null);
			}
			ImageView iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			CheckBox cb_picture = (CheckBox) convertView.findViewById(R.id.cb_picture);
			imghelper.loadImage(iv_picture, "file://" + getItem(position), true);
			// The checked state is derived from the selected list every time rather than stored in
			// the view.
			cb_picture.setChecked(selected.contains(getItem(position)));
			return convertView;
		}
	}
}
