/*
 * Shows the personal-centre tab: a header titled 个人中心 with both header icons cleared, and four
 * rows that each open another activity when tapped. onCreateView inflates the layout once into a
 * cached field and detaches it from any earlier parent. It then calls initView on every pass to
 * rebind the click listeners. onClick routes each tap by the tapped row's id.
 */
package com.allarix.river.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allarix.river.R;
import com.allarix.river.chiefactivitys.FeedbackActivity;
import com.allarix.river.useractivitys.ComplistUserActivity;
import com.allarix.river.useractivitys.MycollectActivity;

/**
 * @类名称:  PersonalUserFrament
 * @类描述:  个人中心页面
 */
public class PersonalUserFrament extends Fragment implements View.OnClickListener  {

    private Context mContext;
    private RelativeLayout rel_about, rel_me_jianyi, rel_me_sc, rel_me_tousu;
    private View view;
    private ImageView imageView;
    private TextView textView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext=getActivity();
        // Inflated only on the first call; later calls reuse the same view, which is why it has to
        // be detached from its old parent below.
        if(view==null){
            view= LayoutInflater.from(mContext).inflate(R.layout.activity_personaluser,null);
        }
        ViewGroup vGroup=(ViewGroup)view.getParent();
        if(vGroup!=null){
            vGroup.removeView(view);
        }
        initView();
        return view;
    }

    /**
     * Runs on each onCreateView, so the listeners and the header text are set again on the reused
     * view. Each findViewById result is used without a null check, so the layout must contain all
     * seven ids.
     */
    private void initView() {
        rel_me_tousu = (RelativeLayout) view.findViewById(R.id.rel_me_tousu);
        rel_me_tousu.setOnClickListener(this);
        rel_me_jianyi = (RelativeLayout) view.findViewById(R.id.rel_me_jianyi);
        rel_me_jianyi.setOnClickListener(this);
        rel_me_sc = (RelativeLayout) view.findViewById(R.id.rel_me_sc);
        rel_me_sc.setOnClickListener(this);
        rel_about = (RelativeLayout) view.findViewById(R.id.rel_about);
        rel_about.setOnClickListener(this);
        imageView = (ImageView) view.findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        imageView = (ImageView) view.findViewById(R.id.iv_head_left);
        imageView.setImageDrawable(null);
        textView = (TextView) view.findViewById(R.id.tv_head_title);
        textView.setText("个人中心");
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // An id not listed in the switch leaves intent unset and does nothing.
        switch (view.getId()) {
            // The first two rows open the same activity and differ only by the string extra type:
            // "0" here and "1" for rel_me_jianyi.
            case R.id.rel_me_tousu:
                intent = new Intent();
                intent.setClass(mContext, ComplistUserActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.rel_me_jianyi:
                intent = new Intent();
                intent.setClass(mContext, ComplistUserActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.rel_me_sc:
                intent = new Intent();
                // The collect row and the about row start their activities with no extras.
                intent.setClass(mContext, MycollectActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_about:
                intent = new Intent();
                intent.setClass(mContext, FeedbackActivity.class);
                startActivity(intent);
                break;
        }

    }
}
