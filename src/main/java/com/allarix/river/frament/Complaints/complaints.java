/*
 * Shows a list of per-river rows fetched from a server, with a spinner to pick an area and three
 * header labels that each toggle a sort order. onCreateView inflates the layout once and reuses
 * it, wires the views, requests the list for area "1" with no sort code, and requests the area
 * list that fills the spinner. Every later fetch goes through getDataFromServer with the current
 * areaid and a sort code. Its async callback parses the JSON with Gson and hands the rows to
 * binglist, which installs a fresh adapter. A spinner selection sets areaid, which the sort labels
 * then reuse, and each label keeps its own toggle flag.
 */
package com.allarix.river.frament.Complaints;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.bean.AreaList;
import com.allarix.river.bean.home.HomeRiver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class complaints extends Fragment {
    private Context mContext;
    private View view;
    private ListView list;
    private ArrayList<HomeRiver.HomeRiverData> orderlist;
    private Spinner sp_comp;
    private TextView txttousu;
    private TextView txtmanyi;
    private TextView txtweichuli;
    /**
     * Per-label toggle flags: 0 means the next click sends the higher sort code and shows the desc
     * drawable, 1 means it sends the lower code and shows asc.
     */
    private int tousustatus=0;
    private int manyistatus=0;
    private int weichulistatus=0;

    private String areaid="0";//当前选中的区域id。

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The inflated view is cached in the field, so a fragment whose view is recreated reuses
        // the same tree instead of inflating again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_complist1, null);
        }

        // A View can have only one parent, so the cached view is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        mContext=getActivity();
        initView();
        // The first load uses the literal area "1" with sort code 0, not the areaid field.
        getDataFromServer("1",0);
        SpinnerInit();

        return view;
    }
    private void initView() {
        list= (ListView) view.findViewById(R.id.complist1);
        sp_comp= (Spinner) view.findViewById(R.id.sp_comp);
        txttousu= (TextView) view.findViewById(R.id.txttousu);
        txtmanyi= (TextView) view.findViewById(R.id.txtmanyi);
        txtweichuli= (TextView) view.findViewById(R.id.txtweichuli);

        txttousu.setOnClickListener(myOnClickListener);
        txtmanyi.setOnClickListener(myOnClickListener);
        txtweichuli.setOnClickListener(myOnClickListener);
    }
    /**
     * Each label alternates between a pair of codes. txttousu sends 6 then 5, txtmanyi sends 2
     * then 1, and txtweichuli sends 4 then 3. Toggling one label leaves the other labels' flags
     * and backgrounds unchanged.
     */
    private View.OnClickListener myOnClickListener=new View.OnClickListener() {//排序的监听。
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.txttousu:
                    if (tousustatus==0){
                        tousustatus=1;
                        txttousu.setBackground(getResources().getDrawable(R.drawable.desc));
                        getDataFromServer(areaid,6);
                    }else {
                        txttousu.setBackground(getResources().getDrawable(R.drawable.asc));
                        tousustatus=0;
                        getDataFromServer(areaid,5);
                    }
                    break;
                case R.id.txtmanyi:
                    if (manyistatus==0){
                        manyistatus=1;
                        txtmanyi.setBackground(getResources().getDrawable(R.drawable.desc));
                        getDataFromServer(areaid,2);
                    }else {
                        txtmanyi.setBackground(getResources().getDrawable(R.drawable.asc));
                        manyistatus=0;
                        getDataFromServer(areaid,1);
                    }
                    break;
                case R.id.txtweichuli:
                    if(weichulistatus==0){
                        weichulistatus=1;
                        txtweichuli.setBackground(getResources().getDrawable(R.drawable.desc));
                        getDataFromServer(areaid,4);
                    }else {
                        txtweichuli.setBackground(getResources().getDrawable(R.drawable.asc));
                        weichulistatus=0;
                        getDataFromServer(areaid,3);
                    }
                    break;
            }

        }
    };
    /**
     * Builds the query from the area and the sort code, where a code of 0 omits the order
     * parameter. For example, areaid "3" with code 6 gives "...?area.id=3&order.order_by=6". A
     * failed request does nothing, so the list keeps its previous rows.
     */
    private void getDataFromServer(String areaid,int orderby) {
        String url= "http://river-service.example//orderApp/jRiversOrderList.action?area.id="+areaid;
        if (orderby!=0){
            url+="&order.order_by="+orderby;
        }
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result=arg0.result;
                Gson gson=new Gson();
                // Only rivers_list from the parsed response is used.
                HomeRiver riverdata = gson.fromJson(result, HomeRiver.class);
                binglist(riverdata.rivers_list);
            }
        });
    }
    /**
     * Loads the areas for id 1 and inserts a synthetic entry with id 0 named "温州市" at index 0
     * before binding, so that entry is the spinner's first choice.
     */
    private void SpinnerInit() {
        String url="http://river-service.example//riversApp/areaListById.action?area.id=1";
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String json=arg0.result;
                Gson gson=new Gson();
                AreaList arealist = gson.fromJson(json, AreaList.class);
                //默认去读温州市，则添加一个
                AreaList f=new AreaList();
                AreaList.Area area=f.new Area();
                area.id=0;
                area.name="温州市";
                arealist.area_list.add(0,area);
                setriverlist2(arealist.area_list);
            }
        });
    }

    /**
     * 绑定列表
     */
    private void binglist(ArrayList<HomeRiver.HomeRiverData> orderlist) {
        // Each response replaces both the stored list and the adapter rather than updating the
        // existing one.
        this.orderlist=orderlist;
        list.setAdapter(new complistAdapter());
    }

    /**
     * 绑定Sppiner
     */
    private void setriverlist2(List<AreaList.Area> list) {
        // The display names go to the spinner, and the name-to-id map is used to turn a selection
        // back into an id. If two areas share a name, the later id overwrites the earlier one, so
        // either entry resolves to the later id.
        String[] item=new String[list.size()];
        final HashMap<String,Integer> map=new HashMap<>();
        for (int i = 0; i < item.length; i++) {
            item[i]=list.get(i).name;
            map.put(list.get(i).name,list.get(i).id);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_cate_item, item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_comp.setAdapter(adapter);
        sp_comp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is looked up by the selected item's text, then stored as a string so that
                // the sort labels send the same area. A selection reloads with sort code 0 but
                // leaves the label flags and backgrounds as they were.
                areaid=map.get(parent.getItemAtPosition(position).toString()).toString();
                getDataFromServer(areaid,0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Reads the outer orderlist field directly, so it always reflects whatever binglist last
     * stored.
     */
    class complistAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderlist.size();
        }

        @Override
        public HomeRiver.HomeRiverData getItem(int position) {
            return orderlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused.
            View view = View.inflate(mContext, R.layout.item_driver_comp, null);
            // The percent pattern multiplies by 100 and keeps one decimal, so a satisfy value of
            // 0.857 is shown as "85.7%".
            DecimalFormat df = new DecimalFormat("0.0%");
            TextView txtcompdrivername= (TextView) view.findViewById(R.id.txtcompdrivername);
            TextView txtorder_num= (TextView) view.findViewById(R.id.txtorder_num);
            TextView txtsatisfy= (TextView) view.findViewById(R.id.txtsatisfy);
            TextView txtuntreated= (TextView) view.findViewById(R.id.txtuntreated);

            HomeRiver.HomeRiverData item = getItem(position);
            txtcompdrivername.setText(item.name);
            txtorder_num.setText(item.order_num);
            txtsatisfy.setText(df.format(item.satisfy));
            // Concatenating with "" turns the value into text before it is set.
            txtuntreated.setText(item.untreated+"");
            return view;
        }
    }

}
