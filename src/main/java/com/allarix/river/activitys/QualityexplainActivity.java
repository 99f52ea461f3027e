/*
 * Shows a static water-quality explanation screen. It registers itself in HZApplication's activity
 * list, sets the header title, makes the back arrow finish the screen, and clears the right header
 * icon.
 */
package com.allarix.river.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allarix.river.R;
import com.allarix.river.system.HZApplication;

public class QualityexplainActivity extends BaseActivity{
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualityexplain);
        HZApplication.getInstance().addActivity(this);
        initView();
    }
    private void  initView(){
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("水质说明");
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        // Clearing the drawable leaves the shared header's right slot blank on this screen.
        imageView.setImageDrawable(null);
    }
}
