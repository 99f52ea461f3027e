/*
 * Collects a river-patrol problem report and sends it to the server in two stages. The user
 * toggles category labels that reveal checkbox sub-items, picks up to five pictures in a grid, and
 * chooses a yes/no problem flag. On submit, each picture is compressed on an IO thread and
 * uploaded on its own, and the returned server paths gather in `paths`. When that count equals the
 * selection count, `submit` posts the log form with the text, the checked items, the image paths,
 * and the coordinates and times taken from the launching intent. `allSelectedPicture` is shared by
 * the grid, the picker result and the upload count check.
 */
package com.allarix.river.chiefactivitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.activitys.SelectPictureActivity;
import com.allarix.river.bean.FileUpLoad;
import com.allarix.river.bean.MapData;
import com.allarix.river.utils.AccountSP;
import com.allarix.river.view.AutoNextLineLinearlayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

public class QuestionActivity extends BaseActivity {
    private final static int REQUEST_PICK = 0;
    private TextView textView;
    private ImageView img_return;
    private ImageView imageView;
    private GridView gridview;
    private GridAdapter gridAdapter;
    private Button button;
    /**
     * File paths of the chosen pictures in selection order; it sets the grid's cell count and the
     * number of uploads that must succeed before the form is posted.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Only the latest batch returned by the picker; it is merged into allSelectedPicture and not
     * used afterwards.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    private LinearLayout lllables;
    private AutoNextLineLinearlayout llbchecks;
    private EditText et_otherquestion;
    private List<MapData> map_list;
    private String path;
    private ProgressDialog progressDialog;
    /**
     * Category label mapped to its sub-item names; being a HashMap, labels appear on screen in
     * hash iteration order, not in the order they are put.
     */
    private HashMap<String, String[]> map = new HashMap<>();
    /**
     * Server-side paths returned by each successful upload, appended in completion order; cleared
     * at the start of each submit round.
     */
    private List<String> paths = new ArrayList<>();
    private String content;
    /**
     * 1 while the rb_Question radio button is checked, otherwise 0; posted as its string form.
     */
    private int hasProblem = 0;
    private List<String> imagepath = new ArrayList<>();
    private InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" "))
                return "";
            return null;
        }
    };
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chief_editrecord);
        mContext = this;
        // initView must run first because InitData uses the EditText and button it looks up.
        initView();
        InitData();
        initialize();

    }

    private void initialize() {
        // Keeps the soft keyboard hidden when the screen opens even though it has an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Configures the shared ImageLoader used for grid thumbnails: disk cache capped at 100 MB
        // or 300 files, in-memory decode limited to 360x360, and LIFO so the most recently
        // requested image loads first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .diskCacheFileCount(300)
                .memoryCacheExtraOptions(360, 360)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialises the process-wide singleton; GridAdapter later calls getInstance and relies
        // on this having run.
        ImageLoader.getInstance().init(configuration);

    }

    private void initView() {
        textView = (TextView) findViewById(R.id.tv_head_title);
        textView.setText("发现问题");
        img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setImageDrawable(null);
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        imageView.setImageDrawable(null);
        button = (Button) findViewById(R.id.btn_record_submit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubForm();

            }
        });
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_Question);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_Question, including a cleared group, sets the flag
                // back to 0.
                if (checkedId == R.id.rb_Question) {
                    hasProblem = 1;
                } else {
                    hasProblem = 0;
                }
            }
        });
        et_otherquestion = (EditText) findViewById(R.id.et_otherquestion);
        lllables = (LinearLayout) findViewById(R.id.lllables1);
        llbchecks = (AutoNextLineLinearlayout) findViewById(R.id.llbchecks1);
        gridview = (GridView) findViewById(R.id.gridview);
        gridAdapter = new GridAdapter();
        gridview.setAdapter(gridAdapter);
        // Seven categories, each becoming one clickable label below; a label's checkboxes exist
        // only while it is switched on.
        map.put("水体", new String[]{"气味异常", "颜色异常"});
        map.put("河面", new String[]{"杂物漂浮", "油污漂浮", "病死动物"});
        map.put("河中", new String[]{"围网养殖", "泥污淤积", "沉船", "倾倒废土弃渣", "工业固废和危废",});
        map.put("河岸", new String[]{"生活垃圾", "工业垃圾", "建筑垃圾", "农业生产废弃物", "其他杂物堆放"});
        map.put("排污口", new String[]{"污水直排", "废水颜色或气味异常", "新增排污口", "标示未设置"});
        map.put("河长牌", new String[]{"未设置或缺失", "信息更新不及时", "设置不规范"});
        map.put("违章设置", new String[]{"非法占用河道", "涉水违章建(构)筑物",});
        for (final Map.Entry<String, String[]> entry : map.entrySet()) {
            final TextView txt = new TextView(this);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param1.setMargins(10, 0, 10, 0);
            txt.setText(entry.getKey());
            // Tag holds an Integer state: 0 means off (white), 1 means on (green).
            txt.setTag(0);
            txt.setBackgroundColor(Color.WHITE);
            final String[] items = entry.getValue();
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // equals(0) autoboxes to Integer, so it matches the stored tag. Switching on
                    // appends this category's boxes to the end of llbchecks; switching off
                    // rebuilds the whole area through addview, so the boxes of labels still on are
                    // recreated unchecked.
                    if (txt.getTag().equals(0)) {
                        for (int j = 0; j < items.length; j++) {
                            CheckBox cb = new CheckBox(QuestionActivity.this);
                            cb.setText(items[j]);
                            // The category key is kept on each checkbox so getcheckstr can group
                            // checked items by category.
                            cb.setTag(entry.getKey());
                            llbchecks.addView(cb);
                        }
                        txt.setTag(1);
                        txt.setBackgroundColor(Color.GREEN);
                    } else {
                        txt.setTag(0);
                        txt.setBackgroundColor(Color.WHITE);
                        addview();
                    }
                }
            });
            lllables.addView(txt, param1);
        }
    }

    /**
     * Clears the checkbox area and refills it, in label order, with fresh boxes for every label
     * whose tag is 1.
     */
    private void addview() {
        llbchecks.removeAllViews();
        int count = lllables.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView txt = (TextView) lllables.getChildAt(i);
            // Tag is read through toString and parsed, so it works with the Integer set in the
            // click handler.
            if (Integer.parseInt(txt.getTag().toString()) == 1) {
                String[] items = map.get(txt.getText());
                for (String str : items) {
                    CheckBox cb = new CheckBox(QuestionActivity.this);
                    cb.setText(str);
                    cb.setTag(txt.getText().toString());
                    llbchecks.addView(cb);
                }
            }
        }
    }

    /**
     * When the intent carries a title, the text is prefilled and the submit button hidden, so this
     * screen cannot start an upload.
     */
    private void InitData() {
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            et_otherquestion.setText(title);
            button.setVisibility(View.GONE);
        }
    }

    /**
     * With pictures and a network, this clears paths and starts one compress-and-upload per
     * picture; otherwise it only shows a toast, so submit is reached solely through the upload
     * callbacks.
     */
    private void SubForm() {
        String otherquestion = et_otherquestion.getText().toString();//其他问题
        String riverid = getIntent().getStringExtra("driverid");
        if (allSelectedPicture.size() != 0){//选择图片不为空
            if (isNetworkAvailable(this)) {
                paths.clear();
                for (int i = 0; i < allSelectedPicture.size(); i++) {
                    // Called once per picture; the first call creates the dialog and later calls
                    // reuse the same instance.
                    showProgressDialog("提示", "正在上传");
                    compressWithRx(new File(allSelectedPicture.get(i)));
                }
            } else {
                Toast.makeText(getApplicationContext(), "未检测到网络，请打开手机网络设置！", Toast.LENGTH_LONG).show();
            }
        }else if(allSelectedPicture.size() == 0){//如果你图片数量为0
            if (isNetworkAvailable(this)) {//判断有没有网
                Toast.makeText(getApplicationContext(), "请添加图片", Toast.LENGTH_LONG).show();
            }else {//图片为空没有网
                Toast.makeText(getApplicationContext(), "未检测到网络，请打开手机网络设置！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 压缩单张图片后上传
     */
    private void compressWithRx(File file) {
        Luban.get(this)
                .load(file)
                .putGear(Luban.THIRD_GEAR)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
                    @Override
                    public Observable<? extends File> call(Throwable throwable) {
                        return Observable.empty();
                    }
                })
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        // Uploads the compressed file Luban produced, not the original picture.
                        uploadimg(new File(file.getAbsolutePath()));
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param file
     */
    private void uploadimg(File file) {//参数是压缩过后的图片文件
        // Sends the file as a multipart body part named "image".
        RequestParams params = new RequestParams();
        params.addBodyParameter("image", file);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://river-app.example//riversApp/uploadFile.action", params, new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            // The response JSON is mapped onto FileUpLoad, and its filePath is
                            // what the log later references.
                            FileUpLoad model = gson.fromJson(result, FileUpLoad.class);
                            paths.add(model.filePath);
                            // 上传成功后返回的数据
                            hideProgressDialog();
                            // Completion check, for example with three pictures: the third success
                            // makes paths.size() 3, equal to the selection size, and the form is
                            // posted once.
                            if (paths.size() == allSelectedPicture.size()) {
                                submit();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        hideProgressDialog();
                        Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * No-op when the dialog was never created or is already hidden.
     */
    public void hideProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * The first call creates an indeterminate, non-cancelable dialog; a showing dialog gets new
     * texts; a dialog that exists but is hidden is shown again with its previous texts.
     */
    public void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * Builds and posts the patrol log; called only from uploadimg after every picture has a server
     * path.
     */
    private void submit() {
        String riverid = getIntent().getStringExtra("driverid");
        String otherquestion = et_otherquestion.getText().toString();//其他问题
        // Appends the grouped checkbox text after the free text, e.g. "note" plus "(河中:沉船)" gives
        // "note(河中:沉船)".
        otherquestion+=getcheckstr();
        // 表单参数由 RequestParams 编码，文本原样提交
        content = otherquestion;
        String startime = getIntent().getStringExtra("start_time");
        String endtime = getIntent().getStringExtra("end_time");
        String userid = AccountSP.getString("id");
        // Track points passed by the launching screen; each MapData adds "y,x;" to chief_paths,
        // e.g. two points give "y1,x1;y2,x2;".
        map_list = (List<MapData>) getIntent().getSerializableExtra("list");
        String img_paths = "";
        // Every path is followed by a comma, so two uploads give "p1,p2," with a trailing comma.
        for (String str : paths) {
            img_paths += str + ",";
        }
        String chief_paths = "";
        for (int i = 0; i < map_list.size(); i++) {
            chief_paths += map_list.get(i).getAddress_y() + "," + map_list.get(i).getAddress_x() + ";";
        }
        RequestParams params = new RequestParams();
        String url = "http://river-app.example//chiefApp/addRiversLog.action";
        // The two branches differ only in whether rui.img_paths is sent.
        if (allSelectedPicture.size() != 0) {
            params.addBodyParameter("rui.chief_id", userid);
            params.addBodyParameter("rui.content", content);
            params.addBodyParameter("rui.rivers_id", riverid);
            params.addBodyParameter("rui.img_paths", img_paths);
            params.addBodyParameter("rui.chief_paths", chief_paths);
            params.addBodyParameter("rui.start_time", startime);
            params.addBodyParameter("rui.end_time", endtime);
            params.addBodyParameter("rui.hasProblem", String.valueOf(hasProblem));
        } else {
            params.addBodyParameter("rui.chief_id", userid);
            params.addBodyParameter("rui.content", content);
            params.addBodyParameter("rui.rivers_id", riverid);
            params.addBodyParameter("rui.chief_paths", chief_paths);
            params.addBodyParameter("rui.start_time", startime);
            params.addBodyParameter("rui.end_time", endtime);
            params.addBodyParameter("rui.hasProblem", String.valueOf(hasProblem));
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    // Only result == 1 shows the server message, returns result code 1 to the
                    // caller and closes; any other value or a parse error leaves the screen open
                    // with no message.
                    if (object.getInt("result") == 1) {
                        Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_LONG).show();
                        setResult(1);
                        finish();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(mContext, "上传失败，请检查网络连接", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns true as soon as any network the ConnectivityManager reports is in state CONNECTED;
     * false when the service or the list is null.
     */
    public boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows one cell per selected picture plus a trailing add-picture cell.
     */
    class GridAdapter extends BaseAdapter {
        public LayoutInflater layoutInflater;

        public GridAdapter() {
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // The extra cell is the add-picture button, so an empty selection still shows one
            // cell.
            return allSelectedPicture.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell's ViewHolder stored in its tag to avoid repeated
            // findViewById calls.
            ViewHolder viewholder = null;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.childgrid_item, null);
                viewholder.image = (ImageView) convertView.findViewById(R.id.child_iv);
                viewholder.btn = (Button) convertView.findViewById(R.id.child_delete);
                viewholder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(viewholder);

            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // The position just past the last picture is the add cell: it shows the add icon,
            // hides the delete button and opens the picker.
            if (position == allSelectedPicture.size()) {
                viewholder.image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_addpic));
                viewholder.btn.setVisibility(View.GONE);
                viewholder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectClick();
                    }
                });


                // With five pictures the add cell sits at position 5 and is hidden, matching the
                // five-picture limit in selectClick.
                if (position == 5) {
                    viewholder.image.setVisibility(View.GONE);
                }
            } else {
                ImageLoader.getInstance().displayImage("file://" + allSelectedPicture.get(position), viewholder.image);
                viewholder.btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when the cell was bound; resetting the
                        // adapter rebinds every cell so captured positions match the list again.
                        allSelectedPicture.remove(position);
                        gridview.setAdapter(gridAdapter);

                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Groups checked boxes by their category tag and renders each group as
     * "(category:item1,item2)", groups in HashMap order and items in checkbox order; returns ""
     * when nothing is checked.
     */
    private String getcheckstr() {
        int k = llbchecks.getChildCount();
        HashMap<String, List<String>> hashMap = new HashMap<>();
        for (int i = 0; i < k; i++) {
            CheckBox cb = (CheckBox) llbchecks.getChildAt(i);
            if (cb.isChecked()) {
                if (hashMap.containsKey(cb.getTag().toString())) {
                    List<String> list = hashMap.get(cb.getTag().toString());
                    list.add(cb.getText().toString());
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(cb.getText().toString());
                    hashMap.put(cb.getTag().toString(), list);
                }
            }
        }
        String str = "";
        Iterator<Map.Entry<String, List<String>>> iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<String>> entry = iter.next();
            Object key = entry.getKey();
            str += "(" + key.toString() + ":";
            List<String> list = entry.getValue();
            String values = "";
            for (int i = 0; i < list.size(); i++) {
                values += list.get(i) + ",";
            }
            // Drops the trailing comma left by the loop above.
            if (!values.equals("")) {
                str += values.substring(0, values.length() - 1);
            }
            str += ")";
        }
        return str;
    }

    public class ViewHolder {
        public Button btn;
        public ImageView image;

    }

    /**
     * Passes the current selection to the picker so it can show what is already chosen; the picker
     * opens only while fewer than five pictures are selected.
     */
    private void selectClick() {
        Intent intent = new Intent();
        intent.setClass(this, SelectPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        if (allSelectedPicture.size() < 5) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; any RESULT_OK return merges its paths, skipping ones already
        // selected, and refreshes the grid by resetting the adapter.
        if (resultCode == RESULT_OK) {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String str : selectedPicture) {
                if (!allSelectedPicture.contains(str)) {
                    allSelectedPicture.add(str);
                    gridview.setAdapter(gridAdapter);
                }
            }


        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a confirmation dialog instead of closing; false is returned for every
        // key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("系统提示");
            isExit.setMessage("无填写巡河日志 巡河记录将不再保留！");
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();


        }
        return false;
    }

    /**
     * Shared by both dialog buttons: only the positive button finishes the activity, and the other
     * just dismisses the dialog.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
