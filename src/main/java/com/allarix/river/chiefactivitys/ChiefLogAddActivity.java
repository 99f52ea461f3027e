/*
 * Form for a new river chief diary: a spinner of the signed-in chief's rivers, a title field and a
 * content field, posted to the diary endpoint. loadRivers fetches the river list asynchronously
 * and fills both the spinner and a caller's list in the same order, so a spinner position indexes
 * that list; GuiJiActivity relies on this too. submit checks the three inputs in turn, builds a
 * query-string URL with encoded text, and closes the form on a reply whose result is 1.
 */
package com.allarix.river.chiefactivitys;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.BaseActivity;
import com.allarix.river.bean.UserGson;
import com.allarix.river.bean.riverinfo.SearchRiver;
import com.allarix.river.frament.GlobalConstants;
import com.allarix.river.utils.AccountSP;

import java.util.ArrayList;

/**
 * 新建河长日记：河道、标题、内容
 */
public class ChiefLogAddActivity extends BaseActivity {

	private Spinner sp_river;
	private EditText et_title;
	private EditText et_content;
	/**
	 * Parallel to the spinner entries, and empty until loadRivers succeeds.
	 */
	private ArrayList<SearchRiver.SearchRiverData> rivers = new ArrayList<SearchRiver.SearchRiverData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chief_log_add);
		initHead("新建日记");
		sp_river = (Spinner) findViewById(R.id.sp_river);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Asynchronous: the spinner stays empty until the reply arrives, so submitting earlier
		// only gets the choose-river toast.
		loadRivers(this, sp_river, rivers);
	}

	/**
	 * 河长负责的河道，名称填入 spinner，河道存入 into（巡河轨迹也用）
	 */
	public static void loadRivers(final Activity activity, final Spinner spinner, final ArrayList<SearchRiver.SearchRiverData> into) {
		// The chief id comes from the "id" stored in AccountSP; all parameters travel in the query
		// string and no body is sent.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, GlobalConstants.JCREACHESLIST + "?chief.id=" + AccountSP.getString("id"),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Cleared before adding so a repeated load does not duplicate rivers and
						// positions stay aligned with the spinner.
						into.clear();
						into.addAll(new Gson().fromJson(responseInfo.result, SearchRiver.class).rivers_list);
						ArrayList<String> names = new ArrayList<String>();
						for (SearchRiver.SearchRiverData river : into) {
							names.add(river.name);
						}
						// Names are added in the same order as into, which lets a selected
						// position map back to its river.
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_cate_item, names);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(adapter);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void submit() {
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		int position = sp_river.getSelectedItemPosition();
		// Also catches -1, which an empty spinner reports, and any position outside the river
		// list.
		if (position < 0 || position >= rivers.size()) {
			Toast.makeText(this, "请选择河道", Toast.LENGTH_SHORT).show();
		} else if (title.equals("")) {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
		} else if (content.equals("")) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
		} else {
			// Title and content are URI-encoded because they go in the query string, while the ids
			// go in as they are. For example, the title "a b&c" is sent as a%20b%26c.
			String url = GlobalConstants.ADDOREDITDIARY + "?diary.chief_id=" + AccountSP.getString("id")
					+ "&diary.river_id=" + rivers.get(position).id
					+ "&diary.title=" + Uri.encode(title) + "&diary.content=" + Uri.encode(content);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					UserGson userGson = new Gson().fromJson(responseInfo.result, UserGson.class);
					// The server's msg is shown whatever the result; only result 1 closes the
					// form, so on any other result the user can edit and retry.
					Toast.makeText(ChiefLogAddActivity.this, userGson.getMsg(), Toast.LENGTH_SHORT).show();
					if (userGson.getResult() == 1) {
						finish();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					Toast.makeText(ChiefLogAddActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
