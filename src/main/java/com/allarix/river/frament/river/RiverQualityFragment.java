/*
 * Hosts two child pages, Proposal and Inspection, in a ViewPager under a two-button tab bar, and
 * hands both of them this fragment's own arguments. Checking a button moves the pager, and the
 * page-change listener checks the matching button when a page is selected, so tab and page stay in
 * step.
 */
package com.allarix.river.frament.river;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.allarix.river.R;
import com.allarix.river.adapter.MyFragmentAdapter;
import com.allarix.river.frament.Quality.Inspection;
import com.allarix.river.frament.Quality.Proposal;

import java.util.ArrayList;
import java.util.List;

public class RiverQualityFragment extends Fragment {
    private Context mContext;
    private View view;
    private ViewPager vPager;
    private RadioButton rb_chief_com1, rb_chief_com2;
    private MyFragmentAdapter adapter;
    private List<Fragment> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            mContext = getActivity();
            // The view is inflated once and reused, and it is detached from any earlier parent
            // before it is returned.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.inc_tabhead, null);
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }

            Proposal proposalFragment = new Proposal();
            Inspection inspectionFragment = new Inspection();


            Bundle bundle = getArguments();
            // Both children receive the same arguments Bundle, which is null when this fragment
            // has none.
            proposalFragment.setArguments(bundle);
            inspectionFragment.setArguments(bundle);

            // The list field outlives a re-created view. Without clear, a second onCreateView
            // would give the adapter four fragments.
            list.clear();
            list.add(proposalFragment);
            list.add(inspectionFragment);
            vPager = (ViewPager) view.findViewById(R.id.vp_chief_comp_tab);
            // The child fragment manager ties the pages to this fragment rather than to the
            // activity.
            adapter = new MyFragmentAdapter(getChildFragmentManager(), list);
            vPager.setAdapter(adapter);
            // With two pages, a limit of 1 keeps the neighbouring page, and so both pages, alive.
            vPager.setOffscreenPageLimit(1);
            vPager.setOnPageChangeListener(pageChangeListener);
            vPager.setCurrentItem(0);
            rb_chief_com1 = (RadioButton) view.findViewById(R.id.rb_chief_com1);
            rb_chief_com2 = (RadioButton) view.findViewById(R.id.rb_chief_com2);

            RadioGroup group = (RadioGroup) view.findViewById(R.id.rg_chief_comp);
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The buttons drive the pager; onPageSelected checks the button of a swiped-to
                    // page.
                    switch (checkedId) {
                        case R.id.rb_chief_com1:
                            vPager.setCurrentItem(0);
                            break;
                        case R.id.rb_chief_com2:
                            vPager.setCurrentItem(1);
                            break;
                    }
                }
            });

        } catch (Exception e) {

        }
        return view;
    }

    private final int[] array = new int[]{R.id.rb_chief_comp_unhandle, R.id.rb_chief_comp_handled
    };
    /**
     * This field is initialized when the fragment is constructed, before onCreateView runs, so it
     * is ready when set on the pager.
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager
            .SimpleOnPageChangeListener() {
        // Any position other than 0 checks the second button. Checking fires the group listener,
        // which calls setCurrentItem for the page already shown.
        @Override
        public void onPageSelected(int position) {
            (position == 0 ? rb_chief_com1 : rb_chief_com2).setChecked(true);
        }
    };

}
