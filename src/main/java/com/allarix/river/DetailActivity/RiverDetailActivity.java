/*
 * Builds a four-tab river detail screen: the "id" extra from the launching intent goes into one
 * Bundle that is set as the arguments of four fragments, which are shown in a pager that cannot be
 * swiped. Tab switching works both ways. Checking a radio button moves the pager to the matching
 * page, and selecting a page checks the radio button at the same child index in the group.
 * initView must run after setContentView, because every view is looked up by id in the inflated
 * layout.
 */
package com.allarix.river.DetailActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.allarix.river.R;
import com.allarix.river.adapter.MyFragmentAdapter;
import com.allarix.river.frament.river.RiverInfoFragment;
import com.allarix.river.frament.river.RiverInfoPubFragment;
import com.allarix.river.frament.river.RiverPolicyFragment;
import com.allarix.river.frament.river.RiverQualityFragment;
import com.allarix.river.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class RiverDetailActivity extends FragmentActivity {
	private MyFragmentAdapter adapter;
	private List<Fragment> list = new ArrayList<Fragment>();
	private RadioGroup rg;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	private ViewPager viewPager;
	private ImageView imageView;
	/**
	 * Maps a page index straight to a child of the radio group, so the group's children must be
	 * RadioButtons in the same order as the pages in list. rg is assigned in initView before this
	 * listener is registered.
	 */
	ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// 当对应的条目被选中时,让对应的单选按钮选中
			// position对应的条目的位置和单选按钮的索引是对应的
			RadioButton radioButton = (RadioButton) rg.getChildAt(position);
			radioButton.setChecked(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_river);
		initView();
	}

	private void initView() {
		// 左上角回退
		ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 中间标题
		TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("河道详情");
		// 右边图标消息
		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);

		rg = (RadioGroup) findViewById(R.id.rg_river_showwith);
		rb1 = (RadioButton) findViewById(R.id.rb_river_dzgsp);
		rb2 = (RadioButton) findViewById(R.id.rb_river_yhyc);
		rb3 = (RadioButton) findViewById(R.id.rb_river_hdsz);
		rb4 = (RadioButton) findViewById(R.id.rb_river_tsxx);
		RiverInfoFragment fragment1 = new RiverInfoFragment();
		RiverInfoPubFragment fragment2 = new RiverInfoPubFragment();
		RiverPolicyFragment fragment3 = new RiverPolicyFragment();
		RiverQualityFragment fragment4 = new RiverQualityFragment();
		Bundle bundle = new Bundle();
		// If the extra is absent, id is null and every fragment receives a null "id".
		String id = getIntent().getStringExtra("id");
		bundle.putString("id", id);
		// One Bundle serves all four fragments, so each reads the same "id" key.
		fragment1.setArguments(bundle);
		fragment2.setArguments(bundle);
		fragment3.setArguments(bundle);
		fragment4.setArguments(bundle);
		// Insertion order fixes the page indexes 0 to 3 that the radio listener below passes to
		// setCurrentItem.
		list.add(fragment1);
		list.add(fragment2);
		list.add(fragment3);
		list.add(fragment4);
		// 获取视图页
		viewPager = (NoScrollViewPager) findViewById(R.id.vp_river_tab);
		// 创建ViewPager的适配器
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);
		// 设置适配器
		viewPager.setAdapter(adapter);
		// With four pages, a limit of 3 keeps every other page alive whichever page is shown. For
		// example, from page 0 the pages 1 to 3 are retained, so switching tabs does not rebuild
		// fragments.
		viewPager.setOffscreenPageLimit(3);
		// 初始化选中第一页
		viewPager.setCurrentItem(0);
		// 注册ViewPager页码改变的监听器
		viewPager.setOnPageChangeListener(pageChangeListener);
		// 当点击某一个单选按钮,让viewPager的条目切换
				rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each button id selects a fixed page; an unknown id leaves the pager
						// where it is.
						switch (checkedId) {
						case R.id.rb_river_dzgsp:
							// 显示第一页
							viewPager.setCurrentItem(0);
							break;
						case R.id.rb_river_yhyc:
							// 显示第二页
							viewPager.setCurrentItem(1);
							break;
						case R.id.rb_river_hdsz:
							// 显示第三页
							viewPager.setCurrentItem(2);
							break;
						case R.id.rb_river_tsxx:
							// 显示第四页
							viewPager.setCurrentItem(3);
							break;
						}
					}
				});
		// Called last because it needs viewPager, which is assigned above.
		initData();
	}
	private void initData() {
		// 屏蔽视图页的触摸滑动
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch before the pager handles it, so drags never
				// change pages and only the radio buttons can.
				return true;
			}
		});
	}


}
