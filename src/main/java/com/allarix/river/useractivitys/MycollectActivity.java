/*
 * Lists the user's favourite rivers, fetched from the server, and lets the user open a river's
 * detail screen or remove a favourite. InitData POSTs the stored account id, parses the reply with
 * Gson into favoritelist, and sets a new riverAdapter that reads fui_list from that field. Each
 * row's button calls quxiao with the row's river id. When the server answers result 1, quxiao
 * calls InitData again, so the whole list is reloaded. The item click listener is registered in
 * initView before any data arrives and reads favoritelist only when a row is tapped.
 */
package com.allarix.river.useractivitys;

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
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.DetailActivity.RiverDetailActivity;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.JFavoriteList;
import com.allarix.river.system.HZApplication;
import com.allarix.river.utils.AccountSP;

import org.json.JSONObject;

/**
 * 
 * 我的收藏
 *
 */
public class MycollectActivity extends BaseActivity {
	/**
	 * Rebuilt on every successful load; it is never updated in place.
	 */
	private riverAdapter adapter;
	private ListView lv_rivers;
	private Context mContext;
	private ImageView imageView;
	/**
	 * Shared by riverAdapter and the item click listener, and replaced on each load.
	 */
	private JFavoriteList favoritelist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect);
        HZApplication.getInstance().addActivity(this);
        mContext=this;
        initView();	
        InitData();
    }
    private void initView() {
    	ImageView img_return = (ImageView)findViewById(R.id.iv_head_left);
		img_return.setVisibility(View.VISIBLE);
		img_return.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MycollectActivity.this.finish();
			}
		});		
		imageView = (ImageView) findViewById(R.id.iv_head_right);
		imageView.setImageDrawable(null);
		TextView txt_title = (TextView) findViewById(R.id.tv_head_title);
		txt_title.setText("我的收藏");
		
		lv_rivers=(ListView)findViewById(R.id.lv_rivers);
		lv_rivers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses position directly, because this plain ListView has no header row to offset.
				int riverid =favoritelist.fui_list.get(position).riverId;
				Intent intent=new Intent(mContext,RiverDetailActivity.class);
				intent.putExtra("id", String.valueOf(riverid));
				mContext.startActivity(intent);
				
			}
		});
    }
    
    private void InitData(){
    	String user_id=AccountSP.getString("id");
		String url = "http://river-service.example//userApp/jFavoriteList.action?user.id="+user_id;
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				Gson gson=new Gson();
				// Replaces the shared list before the new adapter is created, so the adapter and
				// the click listener see the same data.
				favoritelist=gson.fromJson(result, JFavoriteList.class);
				adapter=new riverAdapter();
				lv_rivers.setAdapter(adapter);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				
			}
		});
    }
	/**
	 * Asks the server to remove one river from the user's favourites. Only result 1 shows the
	 * confirmation and reloads the list. Any other result, a reply that is not JSON, or a failed
	 * request leaves the list as it is.
	 */
	private void quxiao(int riverid){
		String url="http://river-service.example//userApp/removeFavorite.action?fui.riverId="+riverid+"&user.id="+AccountSP.getString("id");
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,new RequestCallBack<String>() {	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				try {
					JSONObject objResult = new JSONObject(result);
					int i=objResult.getInt("result");
					if(i==1){
						Toast.makeText(MycollectActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
						// A full reload, rather than removing the row locally, keeps the list in
						// step with the server.
						InitData();
					}
				} catch (Exception e) {
					System.out.print(e.toString());
				}
			}			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}
	

	/**
	 * Every row is labelled "已收藏" with the district line hidden, since each listed river is
	 * already a favourite. getView inflates a new row on each call.
	 */
	class riverAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return favoritelist.fui_list.size();
		}

		@Override
		public JFavoriteList.FavoriteList getItem(int position) {
			return favoritelist.fui_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.item_river_mycollect, null);
			TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
			TextView tv_distname=(TextView) view.findViewById(R.id.tv_distname);
			Button btn_follow=(Button) view.findViewById(R.id.btn_follow);
			// Declared final so each button's listener keeps its own row's river id.
			final JFavoriteList.FavoriteList favorite=getItem(position);
			tv_name.setText(favorite.riverName);
			btn_follow.setText("已收藏");
			tv_distname.setVisibility(View.GONE);
			btn_follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					quxiao(favorite.riverId);
				}
			});
			return view;
		}
	}
}
