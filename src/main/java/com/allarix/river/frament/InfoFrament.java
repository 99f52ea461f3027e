/*
 * Hosts the news tab: a header titled 新闻动态 with both header icons cleared, and a three-page pager
 * holding NewsFragment, NoticeFragment and DayqaFragment. onCreateView inflates the layout once
 * and keeps it in a field. On every call it rebuilds the child list and adapter, then wires a
 * RadioGroup so that checking a button moves the pager to that button's page. initData then blocks
 * touch on the pager, so the tabs are the only way to change page. Setup after inflation sits in
 * one try block with an empty catch, so the view is returned even if a step fails.
 */
package com.allarix.river.frament;

import android.content.Context;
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
import com.allarix.river.adapter.MyFragmentAdapter;
import com.allarix.river.frament.info.DayqaFragment;
import com.allarix.river.frament.info.NewsFragment;
import com.allarix.river.frament.info.NoticeFragment;
import com.allarix.river.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名称:  InfoFrament
 * @类描述:  信息动态界面
 */
public class InfoFrament extends Fragment {

    /**
     * Child pages in pager order; indexes 0, 1 and 2 must match the positions the radio listener
     * passes to setCurrentItem.
     */
    private List<Fragment>  list = new ArrayList<Fragment>();
    private Context mContext;
    private View view;
    private MyFragmentAdapter adapter;
    private ImageView imageView;
    private TextView textView;
    private NoScrollViewPager vPager;
    private RadioButton rb_news, rb_notice, rb_dayqa;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The inflated view is cached for the fragment's life, so coming back to this tab reuses
        // it instead of inflating again.
        if(view==null){
            view= LayoutInflater.from(mContext).inflate(R.layout.fragment_info,null);
        }
        // A cached view can still be attached to the container from an earlier pass, and a View
        // may have only one parent, so it is detached before being returned to be added again.
        ViewGroup vGroup=(ViewGroup)view.getParent();
        if(vGroup!=null){
            vGroup.removeView(view);
        }
        try {
        imageView = (ImageView) view.findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        imageView = (ImageView) view.findViewById(R.id.iv_head_left);
        imageView.setImageDrawable(null);
        textView = (TextView) view.findViewById(R.id.tv_head_title);
        textView.setText("新闻动态");

        // 初始化所有的Fragment
        NewsFragment newsFragment = new NewsFragment();
        NoticeFragment noticeFragment = new NoticeFragment();
        DayqaFragment dayqaFragment = new DayqaFragment();
        // Cleared first because onCreateView can run again on the same instance; otherwise a
        // second pass would append three more fragments and the list would hold six.
        list.clear();
        list.add(newsFragment);
        list.add(noticeFragment);
        list.add(dayqaFragment);
        // ViewPager
        vPager = (NoScrollViewPager) view.findViewById(R.id.vp_news);
        adapter = new MyFragmentAdapter(getChildFragmentManager(), list);
        vPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // destroy a child fragment's view.
        vPager.setOffscreenPageLimit(3);
        vPager.setCurrentItem(0);
        vPager.setOnPageChangeListener(pageChangeListener);
        // RadioGroup
        rb_news = (RadioButton) view.findViewById(R.id.rb_news_tab);
        rb_notice = (RadioButton) view.findViewById(R.id.rb_notice);
        rb_dayqa = (RadioButton) view.findViewById(R.id.rb_dayqa);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.rg_newstype);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to its page index; for example, checking rb_notice shows page
                // 1, the NoticeFragment.
                switch (checkedId) {
                    case R.id.rb_news_tab:
                        vPager.setCurrentItem(0);
                        break;
                    case R.id.rb_notice:
                        vPager.setCurrentItem(1);
                        break;
                    case R.id.rb_dayqa:
                        vPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });
        initData();
       } catch(Exception e) {
          }
        return view;
    }

    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        public void onPageSelected(int position) {
        }
    };



    private final int[] array = {R.id.rb_news,
            R.id.rb_notice,
            R.id.rb_dayqa};

    // 禁止手势滑动切换页面
    private void initData() {
        vPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event, so the pager never sees a drag and
                // pages change only through setCurrentItem.
                return true;
            }
        });
    }
}
