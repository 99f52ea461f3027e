/*
 * Hosts a two-page ViewPager for the complaint screen, with page 0 a complist fragment and page 1
 * a complaints fragment, and a RadioGroup acting as its tab bar. The radio buttons and the pager
 * keep each other in step: checking a button moves the pager, and selecting a page checks the
 * matching button. The root view is inflated once and reused across onCreateView calls.
 */
package com.allarix.river.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.allarix.river.R;
import com.allarix.river.adapter.MyFragmentAdapter;
import com.allarix.river.frament.Complaints.complaints;
import com.allarix.river.frament.Complaints.complist;

import java.util.ArrayList;
import java.util.List;

public class CompFrament extends Fragment {
    private List<Fragment> list = new ArrayList<>();
    private final int[] array = new int[]{
            R.id.rb_chief_comp_unhandle,
            R.id.rb_chief_comp_handled
    };
    private Context mContext;
    private View view;
    private TextView textView;
    private ImageView imageView;
    private ViewPager vPager;
    private RadioButton rb_chief_com1,rb_chief_com2;
    private MyFragmentAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext=getActivity();
        // The inflated view is kept in a field so that a repeated onCreateView returns the same
        // tree. It is first detached from any earlier parent, because a view can have only one
        // parent.
        if (view==null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_complaints,null);
        }
        ViewGroup parents = (ViewGroup) view.getParent();
        if (parents!=null){
            parents.removeView(view);
        }
        imageView= (ImageView) view.findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        imageView= (ImageView) view.findViewById(R.id.iv_head_left);
        imageView.setImageDrawable(null);
        textView= (TextView) view.findViewById(R.id.tv_head_title);
        textView.setText("投诉公示");

        complist complistFragment = new complist();
        complaints complaintsFragment = new complaints();
        // Clearing before adding keeps exactly two pages when onCreateView runs again, with fresh
        // fragment instances replacing the old ones.
        list.clear();
        list.add(complistFragment);
        list.add(complaintsFragment);
        vPager= (ViewPager) view.findViewById(R.id.vp_chief_comp_tab);
        adapter=new MyFragmentAdapter(getChildFragmentManager(),list);
        vPager.setAdapter(adapter);
        // A limit of 3 exceeds the two pages, so neither page is torn down while the other is
        // shown.
        vPager.setOffscreenPageLimit(3);
        vPager.setOnPageChangeListener(pageChangeListener);
        vPager.setCurrentItem(0);
        rb_chief_com1= (RadioButton) view.findViewById(R.id.rb_chief_com1);
        rb_chief_com2= (RadioButton) view.findViewById(R.id.rb_chief_com2);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_chief_comp);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // rb_chief_com1 maps to page 0 and rb_chief_com2 to page 1. Any other checked
                    // id returns without moving the pager.
                    int page=0;
                    switch (i){
                        case R.id.rb_chief_com1:
                            page=0;
                            break;
                        case R.id.rb_chief_com2:
                            page=1;
                            break;
                        default:
                            return;
                    }
                    vPager.setCurrentItem(page);

                }
            });

        return view;
    }

    /**
     * Created as a field initialiser before onCreateView, it reads the radio button fields only
     * when a page is selected. Checking a button here fires onCheckedChanged, which calls
     * setCurrentItem with the page already shown, so the two listeners settle after one round.
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            (position == 0 ? rb_chief_com1 : rb_chief_com2).setChecked(true);
        }
    };
}
