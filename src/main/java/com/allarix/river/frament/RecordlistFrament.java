/*
 * Runs as an activity, not a fragment: it is the river patrol home screen with a back arrow, a
 * title, and four buttons that start other activities. onCreate sets the layout and registers the
 * activity through HZApplication.getInstance().addActivity. initView then looks up the header and
 * buttons and routes their clicks to onClick. The start button checks the GPS provider at tap
 * time. If GPS is on, it opens the track screen; if not, it sends the user to the system location
 * settings.
 */
package com.allarix.river.frament;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.chiefactivitys.ChiefCollectActivity;
import com.allarix.river.chiefactivitys.LogChiefActivity;
import com.allarix.river.chiefactivitys.NextChiefActivity;
import com.allarix.river.gaodeguiji.recordpath3d.GuiJiActivity;
import com.allarix.river.system.HZApplication;

/**
 * @类名称:  RecordlistFrament
 * @类描述:  河道巡查主界面
 */
public class RecordlistFrament extends BaseActivity implements View.OnClickListener {


    private Button btn_start;
    private Context mContext;
    private Button inforiver;
    private Button rel_log, rel_nextchief;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recordlist);
        // Registration happens before the views are set up, right after the content view is set.
        HZApplication.getInstance().addActivity(this);

        // Kept as the Context for the explicit intents built in onClick.
        mContext=this;

        initView();
    }

    private void openGPSSettings() {
        LocationManager alm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "GPS服务已经打开，可以点击开始巡河", Toast.LENGTH_LONG).show();
            return;
        }else{ Toast.makeText(this, "GPS服务未打开，请在设置中打开GPS服务", Toast.LENGTH_LONG).show();
        }
    }

    private void initView() {
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        // The left header icon is made visible here and acts as a back button that finishes this
        // activity.
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_head_title)).setText("河道巡查");
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        // Only the image is cleared; the right header icon gets no click handler on this screen.
        imageView.setImageDrawable(null);

        inforiver = (Button) findViewById(R.id.inforiver);
        inforiver.setOnClickListener(this);
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);
        rel_log = (Button) findViewById(R.id.rel_log);
        rel_log.setOnClickListener(this);
        rel_nextchief = (Button) findViewById(R.id.rel_nextchief);
        rel_nextchief.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        // Ids not handled by the switch fall through and do nothing.
        switch (v.getId()) {
            case R.id.inforiver:
                intent = new Intent();
                intent.setClass(mContext, ChiefCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_start:
                // The provider state is read on every tap rather than once at start-up, so turning
                // GPS on in settings takes effect the next time the button is pressed.
                LocationManager alm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
                if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                    intent = new Intent();
                    intent.setClass(mContext, GuiJiActivity.class);
                    startActivity(intent);
                }else{
                    // GPS 未开启时跳转到系统定位设置
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(settingsIntent,0);
                    Toast.makeText(this, "GPS服务未打开，请在设置中打开GPS服务", Toast.LENGTH_LONG).show();
                }

                break;
            // The log and next-chief buttons start their activities with no extras, just like the
            // collect button above.
            case R.id.rel_log:
                intent = new Intent();
                intent.setClass(mContext, LogChiefActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_nextchief:
                intent = new Intent();
                intent.setClass(mContext, NextChiefActivity.class);
                startActivity(intent);
                break;
        }
    }
}
