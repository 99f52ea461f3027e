/*
 * Shows one river's inspection log as a list. onCreateView reuses or inflates the root view and
 * calls inspection(), which posts the river id to the server. The JSON reply goes through xuncha
 * to setinspection. That stores rui_list in inspectiondata, which inspectionAdapter reads for
 * every count, item and row. The list stays empty until a request succeeds; a failure shows a
 * toast instead.
 */
package com.allarix.river.frament.Quality;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.bean.InspectionData;

import java.util.ArrayList;

public class Inspection extends Fragment {
    private Context mContext;
    private View view;
    private ListView listView;
    private TextView rbdo;
    private TextView rbkmn;
    private TextView rbph;
    private String riverid = "18";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The root view is kept in a field, so a recreated fragment view reuses the same inflated
        // layout instead of inflating it again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_inspection, null);
        }
        // A view can have only one parent, so the cached root is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        listView = (ListView) view.findViewById(R.id.ll_compinfo);
        // The listener body is empty, so tapping a row does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        inspection();
        return view;
    }

    private void inspection() {
        // With no arguments riverid keeps its default "18"; with arguments it takes the "id"
        // string, which is null when that key is absent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            riverid = bundle.getString("id");
        }

        HttpUtils utils = new HttpUtils();
        // The id travels in the query string of a POST, e.g. with the default value the URL ends
        // in "?id=18".
        utils.send(HttpRequest.HttpMethod.POST, "http://river.example//orderApp/jLogListByRiverId.action?id=" + riverid, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                xuncha(result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Asks the user to check the network connection; the list keeps whatever adapter
                // it had.
                Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void xuncha(String json) {
        Gson gson = new Gson();
        InspectionData inspectionData = gson.fromJson(json, InspectionData.class);
        System.out.println("解析结果"+inspectionData);
        setinspection(inspectionData.rui_list);

    }
    private ArrayList<InspectionData.xuncha> inspectiondata ;
    private void setinspection(ArrayList<InspectionData.xuncha> rui_list) {
        // A new adapter is built on every reply, so each response redraws all rows from the new
        // list.
        inspectiondata = rui_list;
        listView.setAdapter(new inspectionAdapter());
    }

    class inspectionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return inspectiondata.size();
        }

        @Override
        public InspectionData.xuncha getItem(int position) {
            return inspectiondata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the empty click handler never reads it.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so row views are never
            // recycled.
            View view = View.inflate(mContext, R.layout.item_xuncha, null);

            TextView rbdo = (TextView) view.findViewById(R.id.rbdo);
            TextView rbkmn = (TextView) view.findViewById(R.id.rbkmn);
            TextView rbph = (TextView) view.findViewById(R.id.rbph);
            InspectionData.xuncha item = getItem(position);
            rbdo.setText(item.create_date);
            // The area name gets a fixed suffix, e.g. an area named "East" shows as "East（段）".
            rbkmn.setText(item.chief.area.name + "（段）");
            rbph.setText(item.chief.name);
            return view;
        }
    }
}
