/*
 * Shows the rivers tied to the signed-in chief. onCreate sets the layout, registers the activity
 * with HZApplication and sets up the header and list, then InitData posts the stored chief id to
 * the river-list endpoint. On success Gson turns the reply into SearchRiver, and a non-empty
 * rivers_list becomes the data behind searchAdapter. Tapping a row opens RiverDetailActivity with
 * that river's id. The adapter and the row click listener both read the shared searchdata field.
 */
package com.allarix.river.chiefactivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.DetailActivity.RiverDetailActivity;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.riverinfo.SearchRiver;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;

import java.util.ArrayList;

public class ChiefCollectActivity extends BaseActivity {
    /**
     * Set to this in onCreate. The adapter uses it to inflate rows and the click listener uses it
     * to start the detail screen.
     */
    private Context mContext;
    private ListView list;
    private ImageView imageView;
    /**
     * Filled only by setriverlist. The adapter is attached only after this is set, so getCount
     * never sees null.
     */
    private ArrayList<SearchRiver.SearchRiverData> searchdata;
    private searchAdapter mAdapter;
    private View chief_collectview;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chief_collect);
		//将每个Activity加进List方便管理
		HZApplication.getInstance().addActivity(ChiefCollectActivity.this);
		mContext = this;
        // initView must run first, because the reply handler attaches the adapter to list, which
        // initView looks up.
        initView();
        InitData();
    }

    private void initView() {
        ImageView img_return = (ImageView) findViewById(R.id.iv_head_left);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView head_title = (TextView) findViewById(R.id.tv_head_title);
        head_title.setText("我的河道信息");

        imageView = ((ImageView) findViewById(R.id.iv_head_right));

        // Clearing the drawable leaves the right-hand header slot blank on this screen.
        imageView.setImageDrawable(null);

        list = (ListView) findViewById(R.id.lv_rivers);
    }

    private void InitData() {
        String chief_id = AccountSP.getString("id");
        // chief.id 河长id
        String url = "http://river-service.example//riversApp/jCReachesList.action";
        // For example, a stored id of 12 gives jCReachesList.action?chief.id=12. The parameter
        // travels in the URL even though the request is a POST.
        url = url + "?chief.id=" + chief_id;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            // A failed request leaves the list as it was and shows nothing to the user.
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    Gson gson = new Gson();
                    SearchRiver searchRiver = gson.fromJson(result, SearchRiver.class);
                    // An empty list leaves any earlier adapter in place. A reply without
                    // rivers_list makes size() throw, and the catch below swallows that, so
                    // nothing is shown.
                    if (searchRiver.rivers_list.size() > 0) {
                        setriverlist(searchRiver.rivers_list);
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Replaces searchdata, builds a fresh adapter and binds the click listener, so row positions
     * always index the list just received.
     */
    private void setriverlist(ArrayList<SearchRiver.SearchRiverData> rivers_list) {
        searchdata = rivers_list;
        mAdapter = new searchAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight to searchdata because no header views are added to
                // this ListView.
                SearchRiver.SearchRiverData riverdata = searchdata.get(i);
                Intent intent = new Intent(mContext, RiverDetailActivity.class);
                // The id travels as a String extra under "id" (34 becomes "34"), so it is read
                // back as a string.
                String id = String.valueOf(riverdata.id);
                intent.putExtra("id", id);
                mContext.startActivity(intent);
            }
        });
    }

    class searchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchdata.size();
        }

        @Override
        public SearchRiver.SearchRiverData getItem(int i) {
            return searchdata.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0. The click handler relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on each call, and the recycled view passed in is not reused.
            view = View.inflate(mContext, R.layout.item_river_mycollect, null);

            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_distname = (TextView) view.findViewById(R.id.tv_distname);
            Button btn_follow = (Button) view.findViewById(R.id.btn_follow);
            SearchRiver.SearchRiverData riverdata = getItem(i);
            tv_name.setText(riverdata.name);
            String id = String.valueOf(riverdata.id);
            // A river without an area leaves the area name empty.
            if (riverdata.area != null) {
                tv_distname.setText(riverdata.area.name);
            }
            // The follow button from the shared row layout is hidden on this screen.
            btn_follow.setVisibility(View.GONE);
            return view;
        }

    }
}
