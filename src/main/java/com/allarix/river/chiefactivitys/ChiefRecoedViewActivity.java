/*
 * Shows one patrol record identified by the "id" intent extra and lets the chief close it out.
 * onCreate sets up the views and attaches the two button listeners. It then POSTs for the record
 * and fills in the content, either the reply form or the earlier answer, and a row of tappable
 * photo thumbnails. Pressing handle first asks the server to complete the question, and only a
 * result of 1 goes on to send the typed reply. A successful reply sets result code 1 and closes
 * the screen, while the Report button passes the same id to the Department screen.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.LogInfoView;
import com.allarix.river.logic.ImageViewShow;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.ImageHelper;

import java.util.List;

import org.json.JSONObject;

public class ChiefRecoedViewActivity extends BaseActivity {

    private Context mContext;
    // 标题头
    private ImageView imageView;
    // 标题
    private TextView etlogtitle;
    // 日志内容
    private TextView etlogcontent;
    private LinearLayout ll_imglist, xianshi;
    // 日志编号
    private String id, content, answer, stateName, hasProblem, img_path;
    // 时间
    private TextView tv_logdate, tv_start;
    private TextView replayQuestion;
    // 已经处理
    private Button handle;
    // 未处理
    private Button Report;
    // 回复框
    private EditText answers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chief_logdetail);
        // 初始化Activity到堆栈
        HZApplication.getInstance().addActivity(this);
        mContext = this;
        initView();
        initData();
        getDataFromServer();
    }

    // 初始化界面
    private void initView() {
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChiefRecoedViewActivity.this.finish();
            }
        });
        // 加载Title
        TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("巡查情况");
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);

        etlogtitle = (TextView) findViewById(R.id.etlogtitle);
        etlogtitle.setText("巡查情况");
        ll_imglist = (LinearLayout) findViewById(R.id.hsv_photos);
        handle = (Button) findViewById(R.id.handle);
        Report = (Button) findViewById(R.id.Report);
        xianshi = (LinearLayout) findViewById(R.id.xianshi);
        // Reply box, made visible only by setordersList when the record still needs handling.
        answers = (EditText) findViewById(R.id.answer);
        replayQuestion = (TextView) findViewById(R.id.replayQuestion);
    }

    /**
     * Only attaches listeners. No request is sent until a button is pressed.
     */
    private void initData() {
        handle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 处理
                Handle();
            }

        });
        // 交办部门区县
        Report.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChiefRecoedViewActivity.this, Department.class);
                // Forwards this screen's own id extra unchanged so Department works on the same
                // record.
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
            }

        });
    }

    // 处理
    private void Handle() {
        // Two-step close: completion must return result 1 before Answer sends the reply, so a
        // reply is sent only after completion succeeded. Any other result shows the server's msg
        // and stops, and a reply that is not JSON is ignored.
        id = getIntent().getStringExtra("id");
        String url = "http://river.example//chiefApp/completeQuestionByChief.action?rui.id=" + id;
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 办结成功后再回访
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            if (object.getInt("result") == 1) {
                                Answer();
                            } else {
                                Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    //回访
    private void Answer() {
        id = getIntent().getStringExtra("id");
        String replay = answers.getText().toString();
        // The reply is URL-encoded so spaces, Chinese text, or characters such as & and = stay
        // inside the answer parameter instead of splitting the query. An empty box sends an empty
        // answer.
        String url = "http://river.example//chiefApp/replayQuestion.action?rui.id=" + id + "&rui.answer=" + Uri.encode(replay);

        HttpUtils utils = new HttpUtils();

        utils.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String result = responseInfo.result;
                        try {

                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("result");
                            // Any code other than 1 returns silently. At this point Handle has
                            // already completed the record on the server.
                            if (code != 1) {

                                return;
                            } else {
                                Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_LONG).show();

                                // Result code 1 is set before finish, so a caller that started
                                // this screen for a result receives 1 once the record has been
                                // handled and answered.
                                setResult(1);
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    /**
     * The fetched JSON goes to complistData on success. A failure leaves the screen with only its
     * static titles.
     */
    private void getDataFromServer() {
        // 获取传递数据
        id = getIntent().getStringExtra("id");
        String url = "http://river.example//chiefApp/jRiversLogInfo.action?rui.id=" + id;
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        complistData(result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * Parses the reply with Gson into LogInfoView. setordersList reads the rui object and its
     * img_list, so both must be present in the response.
     */
    private void complistData(String json) {
        Gson gson = new Gson();
        LogInfoView ruiview = gson.fromJson(json, LogInfoView.class);
        setordersList(ruiview);
    }

    private void setordersList(LogInfoView ruiview) {
        // 内容
        etlogcontent = (TextView) findViewById(R.id.etlogcontent);
        etlogcontent.setText(ruiview.rui.content);
        // 补充说明
        if ((ruiview.rui.hasProblem == 1) & (ruiview.rui.state == 1)) {
            xianshi.setVisibility(View.VISIBLE);
            answers.setVisibility(View.VISIBLE);
        } else {
            replayQuestion.setVisibility(View.VISIBLE);
            replayQuestion.setText(ruiview.rui.answer);
        }
        // 照片
        List<String> img_path = ruiview.rui.img_list;
        ImageHelper imghelper = new ImageHelper();
        for (int i = 0; i < img_path.size(); i++) {
            // A final copy per iteration, so each click listener keeps its own photo's path.
            final String path = img_path.get(i);
            ImageView img = new ImageView(this);
            // Fixed 200 by 200 pixel thumbnails, appended in list order to the photo row. The row
            // fills once because the record is fetched once per onCreate.
            img.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
            ll_imglist.addView(img);
            imghelper.loadImage(img, "http://river.example/" + path, true);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(ChiefRecoedViewActivity.this, ImageViewShow.class);
                    intent.putExtra("path", path);
                    startActivity(intent);
                }
            });
        }
    }
}
