/*
 * Drives a river complaint form: the user picks a river reach from two cascading spinners filled
 * from the server, turns category labels on to reveal sub-issue checkboxes, attaches up to five
 * photos and has coordinates captured by AMap location. Submitting validates the fields and
 * uploads each photo in its own request. Once the number of returned server paths matches the
 * number of selected photos, one order request is sent with the text, the checked categories, the
 * image paths, the stored account values and the coordinates. river_id and chief_id start from the
 * launching intent and are overwritten by spinner selections. paths collects upload results shared
 * across the callbacks.
 */
package com.allarix.river.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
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
import com.allarix.river.bean.FileUpLoad;
import com.allarix.river.bean.UserGson;
import com.allarix.river.bean.home.HomeRiver;
import com.allarix.river.utils.AccountSP;
import com.allarix.river.view.AutoNextLineLinearlayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 河道投诉
 */
public class TouSuNextActivity extends BaseActivity implements LocationSource, AMapLocationListener {
    private TextView textView;
    private ImageView imageView;
    private Context mContext;
    private ProgressDialog progressDialog;
    private GridView gridview;
    private GridAdapter gridAdapter;
    //  已选择的图片路径
    private ArrayList<String> allSelectedPicture = new ArrayList<String>();
    /**
     * Holds the last batch returned by the picture picker; onActivityResult merges it into
     * allSelectedPicture, skipping duplicates.
     */
    private ArrayList<String> selectedPicture = new ArrayList<String>();
    /**
     * Request code passed to startActivityForResult in selectClick.
     */
    private static final int REQUEST_PICK = 0;
    private Button btn_submit;
    private EditText etaddress, etcomplaintstitle, etcomplaintscontent;
    /**定位*/
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**河道选择器*/
    private Spinner sphedao, sphedao2;
    /**
     * Maps each category label text to its sub-issue names; the same text is the lookup key in
     * addview and the tag on every checkbox, which getcheckstr groups by.
     */
    private HashMap<String, String[]> map = new HashMap<>();
    private LinearLayout lllables;
    private TextView tvuploadimg;
    private AutoNextLineLinearlayout llbchecks;
    /**
     * Server-side file paths returned by the image uploads; cleared at the start of each upload
     * round and joined into the order's image path parameter.
     */
    private List<String> paths = new ArrayList<String>();
    /**
     * Zero means "not loaded"; Submint refuses to continue while either id is 0, and each spinner
     * selection replaces both ids.
     */
    private int river_id = 0;
    private int chief_id = 0;//河道 ,河长ID
    /**
     * address_x receives latitude and address_y longitude in onLocationChanged; both stay 0 until
     * a successful fix.
     */
    private float address_x = 0f;
    private float address_y = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tousunext);
        mContext = this;
        initView();
        InitCheckBox();
        River();
        setUpMap();
        initialize();
    }

    private void initialize() {
        // Configures the global ImageLoader singleton used by GridAdapter for thumbnails: LIFO so
        // the most recently requested image loads first, and a disk cache capped at 100 MB and 300
        // files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .diskCacheFileCount(300) // 缓存三百张图片
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);

    }

    private void setUpMap() {
        // Starts high-accuracy location with this activity as listener; unlike activate it does
        // not set the once-only flag, and each fix updates the coordinates sent with the order.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * 初始化View
     */
    private void initView() {
        textView = (TextView) findViewById(R.id.tv_head_title);
        textView.setText("河道投诉");
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imageView = (ImageView) findViewById(R.id.iv_head_right);
        // Clears the right header icon so the shared header shows only the back button here.
        imageView.setImageDrawable(null);
        gridview = (GridView) findViewById(R.id.gridview);
        gridAdapter = new GridAdapter();
        gridview.setAdapter(gridAdapter);
        etaddress = (EditText) findViewById(R.id.etaddress);
        etcomplaintstitle = (EditText) findViewById(R.id.etcomplaintstitle);
        etcomplaintscontent = (EditText) findViewById(R.id.etcomplaintscontent);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        sphedao = (Spinner) findViewById(R.id.sphedao);
        sphedao2 = (Spinner) findViewById(R.id.sphedao2);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submint();
            }
        });
        // Seeds the ids from the launching intent so a complaint can be submitted even if the
        // river list request never returns.
        chief_id = this.getIntent().getIntExtra("chiefid",0);
        // The "id" extra is a string; a missing or non-numeric value makes parseInt throw, so
        // callers must pass a numeric string.
        river_id = Integer.parseInt(this.getIntent().getStringExtra("id"));
        etaddress.setText(this.getIntent().getStringExtra("rivername"));
        // Both text fields share the filter below, which drops typed spaces.
        etcomplaintstitle.setFilters(new InputFilter[]{filter});
        etcomplaintscontent.setFilters(new InputFilter[]{filter});
    }

    /**
     * 投诉问题分类
     */
    private void InitCheckBox() {
        // Builds one clickable label per category. The tag 0 means off and 1 means on, and the
        // background switches between white and green to match. Label order follows HashMap
        // iteration, not the order of the put calls.
        lllables = (LinearLayout) findViewById(R.id.lllables);
        llbchecks = (AutoNextLineLinearlayout) findViewById(R.id.llbchecks);
        map.put("水体", new String[]{"气味异常", "颜色异常"});
        map.put("河面", new String[]{"杂物漂浮", "油污漂浮", "病死动物"});
        map.put("河中", new String[]{"围网养殖", "泥污淤积", "沉船", "倾倒废土弃渣", "工业固废和危废"});
        map.put("河岸", new String[]{"生活垃圾", "工业垃圾", "建筑垃圾", "农业生产废弃物", "其他杂物堆放"});
        map.put("排污口", new String[]{"污水直排", "废水颜色或气味异常", "新增排污口", "标示未设置"});
        map.put("河长牌", new String[]{"未设置或缺失", "信息更新不及时", "设置不规范"});
        map.put("违章设置", new String[]{"非法占用河道", "涉水违章建(构)筑物"});
        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            final TextView txt = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 10, 0);
            txt.setText(entry.getKey());
            txt.setTag(0);
            txt.setBackgroundColor(Color.WHITE);
            final String[] items = entry.getValue();
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // tag 0 is stored as a boxed Integer, so equals(0) matches it. Turning a label
                    // on appends only its own checkboxes at the end of the panel. Turning it off
                    // rebuilds the whole panel from the labels still on, which recreates those
                    // checkboxes unchecked.
                    if (txt.getTag().equals(0)) {
                        for (int j = 0; j < items.length; j++) {
                            CheckBox cb = new CheckBox(mContext);
                            cb.setText(items[j]);
                            // The category key is the grouping key getcheckstr reads back.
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
            lllables.addView(txt, layoutParams);
        }
    }

    /**
     * Clears the checkbox panel and re-adds the boxes of every label whose tag is 1, in label
     * order. For example, with two labels on holding 2 and 3 items, the panel ends with 5 boxes.
     */
    private void addview() {
        llbchecks.removeAllViews();
        int count = lllables.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView txt = (TextView) lllables.getChildAt(i);
            // Tags are stored as Integers, so they are compared through toString and parseInt.
            if (Integer.parseInt(txt.getTag().toString()) == 1) {
                String[] items = map.get(txt.getText());
                for (String str : items) {
                    CheckBox cb = new CheckBox(mContext);
                    cb.setText(str);
                    cb.setTag(txt.getText().toString());
                    llbchecks.addView(cb);
                }
            }
        }
    }

    private void River() {
        // Loads the first-level river list; the second spinner is filled later from its selection.
        Nextriver();
    }

    /***
     * 查询下一级河流
     */
    private void Nextriver() {
        // Queries the reaches below the river given by the intent's id and level. The response is
        // parsed into HomeRiver, and its rivers_list feeds the first spinner; a network failure
        // only shows a toast.
        int level = this.getIntent().getIntExtra("level", 0);
        String id = this.getIntent().getStringExtra("id");
        String url = "http://river.example//riversApp/jNextReaches.action?rivers.id="
                + id + "&rivers.r_level=" + level;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Gson gson = new Gson();
                        HomeRiver riverdata = gson.fromJson(result, HomeRiver.class);
                        spbing(riverdata.rivers_list);
                    }
                });
    }

    private void spbing(final ArrayList<HomeRiver.HomeRiverData> list) {
        // Builds the spinner labels from the river names in list order, so spinner position i maps
        // straight to list.get(i) in the listener.
        String[] item = new String[list.size()];
        HashMap<String, Integer> hedao = new HashMap<String, Integer>();
        for (int i = 0; i < item.length; i++) {
            item[i] = list.get(i).name;
            hedao.put(list.get(i).name, list.get(i).id);
        }
        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.spinner_cate_item, item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sphedao.setAdapter(adapter);
        sphedao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a first-level entry takes its own river and chief ids, so submitting
                // without touching the second spinner uses this reach. It then requests that
                // entry's children to fill the second spinner.
                chief_id = list.get(i).chief.id;
                river_id = list.get(i).id;
                nextriver(list.get(i).id, list.get(i).r_level);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void spbing2(final ArrayList<HomeRiver.HomeRiverData> list) {
        // Same binding as spbing for the second spinner. Its selection overwrites both ids again,
        // so the ids sent are those of the most recent selection in either spinner.
        String[] item = new String[list.size()];
        HashMap<String, Integer> hedao = new HashMap<String, Integer>();
        for (int i = 0; i < item.length; i++) {
            item[i] = list.get(i).name;
            hedao.put(list.get(i).name, list.get(i).id);
        }
        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.spinner_cate_item, item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sphedao2.setAdapter(adapter);
        sphedao2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                river_id = list.get(i).id;
                chief_id = list.get(i).chief.id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void nextriver(int id, int level) {
        // Same endpoint as Nextriver but keyed by the chosen entry's id and r_level. A failure
        // here does nothing, leaving the second spinner as it was.
        String url = "http://river.example//riversApp/jNextReaches.action?rivers.id="
                + id + "&rivers.r_level=" + level;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Gson gson = new Gson();
                        HomeRiver riverdata = gson.fromJson(result, HomeRiver.class);
                        spbing2(riverdata.rivers_list);
                    }
                });
    }

    /**
     * 提交
     */
    private void Submint() {
        // Checks run in order: title, content, river id, chief id. The first failing check shows
        // its toast and stops; only when all pass does the image upload begin.
        String content = etcomplaintscontent.getText().toString();
        String title = etcomplaintstitle.getText().toString();
        String user_id = AccountSP.getString("id");
        if (title.equals("")) {
            Toast.makeText(mContext, "请输入投诉标题", Toast.LENGTH_SHORT).show();
        } else if (content.equals("")) {
            Toast.makeText(mContext, "请输入投诉情况", Toast.LENGTH_SHORT).show();
        } else if (river_id == 0) {
            Toast.makeText(mContext, "没有加载到河流", Toast.LENGTH_SHORT).show();
        } else if (chief_id == 0) {
            Toast.makeText(mContext, "没有加载到河道", Toast.LENGTH_SHORT).show();
        } else {
            uploadimg(content, user_id);
        }
    }

    private InputFilter filter = new InputFilter() {
        // Runs for each edit. When the inserted text is exactly one space it is replaced by an
        // empty string, and returning null keeps any other input unchanged. So typing " " is
        // dropped, while pasting "a b" still inserts the space.
        public CharSequence filter(CharSequence source,
                                   int start,
                                   int end,
                                   Spanned dest,
                                   int dstart,
                                   int dend) {
            if (source.equals(" "))
                return "";
            return null;
        }
    };

    private void uploadimg(final String content, final String user_id) {
        // At least one photo is required before anything is sent.
        if (allSelectedPicture.size() == 0)
            Toast.makeText(mContext, "请上传图片", Toast.LENGTH_SHORT).show();
        else {
            // Cleared so a repeated submit does not count paths from an earlier round toward the
            // completion check.
            paths.clear();
            // Sends one request per picture without waiting for the previous one, so paths fills
            // in the order responses arrive, not the order of selection.
            for (int i = 0; i < allSelectedPicture.size(); i++) {
                HttpUtils utils = new HttpUtils();
                // showProgressDialog reuses a single dialog instance, so each loop pass re-shows
                // the same dialog.
                showProgressDialog("提示", "正在提交");
                RequestParams params = new RequestParams();
                String path = allSelectedPicture.get(i);
                File file = new File(path);
                params.addBodyParameter("image", file);
                utils.send(HttpRequest.HttpMethod.POST, "http://river.example//riversApp/uploadFile.action",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                try {
                                    String result = arg0.result;
                                    Gson gson = new Gson();
                                    FileUpLoad model = gson.fromJson(result, FileUpLoad.class);
                                    // submit runs only when the count of collected paths equals
                                    // the number of selected pictures. With 3 photos, the third
                                    // successful response triggers it; if any upload fails or its
                                    // response cannot be parsed, the count never reaches 3 and no
                                    // order is sent.
                                    paths.add(model.filePath);
                                    hideProgressDialog();
                                    if (paths.size() == allSelectedPicture.size()) {
                                        submit(content, user_id);
                                    }
                                } catch (Exception e) {
                                    hideProgressDialog();
                                    Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                hideProgressDialog();
                                Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }

    }

    /**
     * 提交
     */
    private void submit(String content, String user_id) {
        // Puts every order field into the POST URL's query string. Title and content go through
        // Uri.encode. Each image path is followed by a comma, so paths a and b give "a,b,".
        String ordertitle = etcomplaintstitle.getText().toString();
        String img_path = "";
        for (String str : paths) {
            img_path += str+",";
        }
        // User type and id come from the stored account values, not from the user_id argument.
        String usertype = AccountSP.getString("user_type");
        String userid = AccountSP.getString("id");
        String url = "http://river.example//orderApp/submitOrder.action?order.river_id=" + river_id
                + "&order.chief_id=" + chief_id + "&order.title=" + Uri.encode(ordertitle) +
                "&order.content=" + Uri.encode(content) + getcheckstr() + "&order.img_path=" + img_path +
                "&order.user_id=" + userid + "&order.type=" + usertype +
                "&order.address_x=" + address_x + "&order.address_y=" + address_y;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        processData(result);
                    }
                });
    }

    /**
     * Groups the checked boxes by their category tag, keeping checkbox order within each category,
     * then writes one bracketed group per category. For example, two boxes checked under category
     * A and one under B give "(A:x,y)(B:z)"; nothing checked gives an empty string. Category order
     * follows HashMap iteration.
     */
    private String getcheckstr() {
        int k = llbchecks.getChildCount();
        HashMap<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < k; i++) {
            CheckBox cb = (CheckBox) llbchecks.getChildAt(i);
            if (cb.isChecked()) {
                if (map.containsKey(cb.getTag().toString())) {
                    List<String> lllist = map.get(cb.getTag().toString());
                    lllist.add(cb.getText().toString());
                } else {
                    List<String> lllist = new ArrayList<String>();
                    lllist.add(cb.getText().toString());
                    map.put(cb.getTag().toString(), lllist);
                }
            }
        }
        String str = "";
        Iterator<Map.Entry<String, List<String>>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<String>> entry = iter.next();
            Object key = entry.getKey();
            str += "(" + key.toString() + ":";
            List<String> values = entry.getValue();
            String items = "";
            for (int j = 0; j < values.size(); j++) {
                items += values.get(j) + ",";
            }
            // Strips the trailing comma added after the last item in the group.
            if (!items.equals(""))
                str += items.substring(0, items.length() - 1);
            str += ")";
        }
        return str;
    }

    /**
     * A result of 1 shows a success toast and closes the screen; any other value shows the
     * server's message and leaves the form open for another try.
     */
    private void processData(String result) {
        Gson gson = new Gson();
        UserGson userGson = gson.fromJson(result, UserGson.class);
        if (userGson.getResult() == 1) {
            Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(mContext, userGson.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    public void hideProgressDialog() {
        // Dismisses the dialog only if it exists and is showing, so calling it several times in a
        // row is harmless.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    public void showProgressDialog(String title, String message) {
        // The first call creates and shows the dialog as indeterminate and not cancelable. Later
        // calls update the title and message only while it is showing, then show it again.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mContext, title, message, true,
                    false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * Grid adapter  
     */
    class GridAdapter extends BaseAdapter {
        public LayoutInflater layoutInflater;

        GridAdapter() {
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // One extra cell for the add-picture tile after the selected photos.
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
            ViewHolder holder = null;
            // Reuses recycled cells through the ViewHolder stored in the view's tag, so inflation
            // and view lookups happen only once per cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.childgrid_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.child_iv);
                holder.btn = (Button) convertView.findViewById(R.id.child_delete);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The last position is always the add tile. It hides its delete button and opens the
            // picker on tap.
            if (position == allSelectedPicture.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.icon_addpic));
                holder.btn.setVisibility(View.GONE);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectClick();
                    }
                });
                // Position equals the photo count here, so 5 means five photos are already chosen
                // and the add tile is hidden; selectClick applies the same limit of five.
                if (position == 5) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                ImageLoader.getInstance().displayImage(
                        "file://" + allSelectedPicture.get(position), holder.image);

                holder.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when the cell was bound. Setting the
                        // adapter again redraws every cell, so the positions captured in the
                        // delete listeners match the list again.
                        allSelectedPicture.remove(position);
                        gridview.setAdapter(gridAdapter);
                    }
                });
            }

            return convertView;
        }
    }

    public class ViewHolder {
        public ImageView image;
        public Button btn;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果
                // Stored as float, which keeps about seven significant digits, so a latitude such
                // as 31.2304167 is sent rounded to about 31.23042.
                address_x = (float) aMapLocation.getLatitude();//获取纬度
                address_y = (float) aMapLocation.getLongitude();//获取经度
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());

            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Builds a once-only client only when no option exists yet. Because setUpMap already
        // created one in onCreate, a later call just stores the listener.
        mListener = listener;
        if (mLocationOption == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client was created in setUpMap during onCreate, so it is set by the time the
        // activity is destroyed.
        mlocationClient.stopLocation();// 停止定位
    }


    /**
     * 点击选择图片
     */
    private void selectClick() {
        // Hands the current list to the picker so it can show what is already chosen, and opens
        // the picker only while fewer than five photos are selected.
        Intent intent = new Intent();
        intent.setClass(this, SelectPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        if (allSelectedPicture.size() < 5) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    /**
     * 获取选中的图片  
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, including a cancelled picker, leaves the selection unchanged.
        // New paths are appended only if they are not already present, and the adapter is reset
        // after each addition so the grid picks up the new count.
        if (resultCode == RESULT_OK) {
            selectedPicture = (ArrayList<String>) data
                    .getSerializableExtra("intent_selected_picture");
            for (String str : selectedPicture) {
                if (!allSelectedPicture.contains(str)) {
                    allSelectedPicture.add(str);
                    gridview.setAdapter(gridAdapter);
                }
            }
        }
    }

}
