/*
 * Builds the river-information tab: a header titled 河道信息, a right icon that opens
 * SearchRiverActivity, and a four-page pager tied both ways to a RadioGroup. onCreateView inflates
 * the layout once into a cached field, detaches it from any previous parent and calls initView.
 * initView rebuilds the four child fragments and their adapter on every pass. Checking a radio
 * button moves the pager, and selecting a page checks the radio button at the same child index.
 * initData blocks touch, so swipes never change the page. Both methods wrap their work in try
 * blocks with empty catches.
 */
package com.allarix.river.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.allarix.river.R;
import com.allarix.river.activitys.SearchRiverActivity;
import com.allarix.river.adapter.MyFragmentAdapter;
import com.allarix.river.frament.river.RiverInfoFragment;
import com.allarix.river.frament.river.RiverInfoPubFragment;
import com.allarix.river.frament.river.RiverPolicyFragment;
import com.allarix.river.frament.river.RiverQualityFragment;
import com.allarix.river.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名称:  RiverFrament
 * @类描述:  河道概况主界面
 */
public class RiverFrament extends Fragment{

    private List<Fragment>  list = new ArrayList<Fragment>();
    private ViewPager viewPager;

    private RadioGroup rg;
    private RadioButton rb1, rb2, rb3, rb4;
    private MyFragmentAdapter adapter;
    private View view;
    private Context mContext;
    private ImageView imageView,iv_head_right;
    private TextView textView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            mContext=getActivity();
            if(view==null){
                // Inflates against container with attachToRoot false, so the root gets layout
                // params for that parent type without being attached; later calls reuse the cached
                // view.
                view=inflater.inflate(R.layout.fragment_river, container, false);
            }
            // A View can belong to only one parent, and the framework attaches the returned view
            // itself, so any earlier parent has to let go first.
            ViewGroup vGroup=(ViewGroup)view.getParent();
            if(vGroup!=null){
                vGroup.removeView(view);
            }
            initView();
        } catch(Exception e) {
        }
        return view;
    }

    private void initView() {
        try {
            viewPager = (NoScrollViewPager) view.findViewById(R.id.vp_rivers);
            textView = (TextView) view.findViewById(R.id.tv_head_title);
            textView.setText("河道信息");
            imageView = (ImageView) view.findViewById(R.id.iv_head_left);
            imageView.setImageDrawable(null);
            iv_head_right = (ImageView) view.findViewById(R.id.iv_head_right);

            rg = (RadioGroup) view.findViewById(R.id.rg_river_showwith);
            rb1 = (RadioButton) view.findViewById(R.id.rb_river_dzgsp);
            rb2 = (RadioButton) view.findViewById(R.id.rb_river_yhyc);
            rb3 = (RadioButton) view.findViewById(R.id.rb_river_hdsz);
            rb4 = (RadioButton) view.findViewById(R.id.rb_river_tsxx);
            // 初始化所有的Fragment
            RiverInfoFragment infoFragment = new RiverInfoFragment();
            RiverInfoPubFragment infoPubFragment = new RiverInfoPubFragment();
            RiverPolicyFragment policyFragment = new RiverPolicyFragment();
            RiverQualityFragment qualityFragment = new RiverQualityFragment();
            // One Bundle instance is shared by all four fragments, so each receives the same
            // string under the key id.
            Bundle bundle=new Bundle();
            String id="18";
            bundle.putString("id", id);
            infoFragment.setArguments(bundle);
            infoPubFragment.setArguments(bundle);
            policyFragment.setArguments(bundle);
            qualityFragment.setArguments(bundle);
            // Cleared so that a repeated onCreateView replaces the four pages instead of appending
            // four more.
            list.clear();
            list.add(infoFragment);
            list.add(infoPubFragment);
            list.add(policyFragment);
            list.add(qualityFragment);
            adapter = new MyFragmentAdapter(getChildFragmentManager(), list);
            viewPager.setAdapter(adapter);
            // A limit of 4 with four pages keeps every page alive once it has been created.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(pageChangeListener);
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps radio id to page index; for example, rb_river_hdsz selects page 2, the
                    // RiverPolicyFragment. There is no default branch, so any other id leaves the
                    // page unchanged.
                    switch (checkedId) {
                        case R.id.rb_river_dzgsp:
                            viewPager.setCurrentItem(0);
                            break;
                        case R.id.rb_river_yhyc:
                            viewPager.setCurrentItem(1);
                            break;
                        case R.id.rb_river_hdsz:
                            viewPager.setCurrentItem(2);
                            break;
                        case R.id.rb_river_tsxx:
                            viewPager.setCurrentItem(3);
                            break;
                    }
                }
            });
            // The right header icon keeps its layout image here and opens the river search screen
            // on tap.
            iv_head_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent().setClass(mContext, SearchRiverActivity.class));
                }
            });
            initData();
        } catch(Exception e) {
        }
    }

    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        // Assumes the RadioGroup's children are exactly the four RadioButtons in page order; a
        // different child type at that index would make the cast throw. If the button was not
        // already checked, checking it fires the radio listener, which calls setCurrentItem with
        // this same position.
        public void onPageSelected(int position) {
            ((RadioButton) rg.getChildAt(position)).setChecked(true);
        }
    };


    // 禁止手势滑动切换页面
    private void initData() {
        // Consuming every touch event stops the user from dragging between pages, so only the
        // radio group changes the page.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
