/*
 * River detail tab. It reads the river id from the "id" argument, loads the river, shows it as
 * labelled lines and, for a logged-in user, asks whether it is a favorite. Once the river arrives,
 * a second request asks whether it has lower reaches. rivers is set only then, so the complaint
 * and suggestion buttons do nothing until both replies are in. The favorite button toggles through
 * add or remove requests. The other two buttons open the per-reach or single-river complaint or
 * suggestion screens with the river's id, name, chief id and level. Any tap while logged out opens
 * the login screen instead.
 */
package com.allarix.river.frament.river;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.allarix.river.R;
import com.allarix.river.activitys.JianYiActivity;
import com.allarix.river.activitys.JianYiNextActivity;
import com.allarix.river.activitys.LoginActivity;
import com.allarix.river.activitys.TouSuActivity;
import com.allarix.river.activitys.TouSuNextActivity;
import com.allarix.river.bean.UserGson;
import com.allarix.river.bean.home.HomeRiver;
import com.allarix.river.bean.riverinfo.InfoRiver;
import com.allarix.river.frament.GlobalConstants;
import com.allarix.river.utils.AccountSP;

/**
 * 河道信息页：河道概况、收藏，以及投诉、建议入口。参数 "id" 为河道 id
 */
public class RiverInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Indexed by r_level 1 to 5; slot 0 is a blank so the level number can index the array
     * directly.
     */
    private static final String[] LEVELS = {"", "省级", "市级", "县级", "镇级", "村级"};

    private Context mContext;
    /**
     * Kept across onCreateView calls so the same view is reused rather than inflated again.
     */
    private View view;
    private TextView tv_river_info;
    private Button btn_favorite;
    private String riverid;
    private InfoRiver.Rivers rivers;
    /**
     * Local copy of the server's favorite state; it sets the button text and chooses the endpoint
     * for the next tap.
     */
    private boolean favorite;
    // 是否有下级河段，有则投诉、建议时选择河段
    private boolean hasNext;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_river_info, null);
        }
        // A reused view can still be attached to its old container and must be detached before it
        // is returned, or adding it again throws.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Callers must supply an arguments Bundle that contains "id".
        riverid = getArguments().getString("id");
        tv_river_info = (TextView) view.findViewById(R.id.tv_river_info);
        btn_favorite = (Button) view.findViewById(R.id.btn_favorite);
        btn_favorite.setOnClickListener(this);
        view.findViewById(R.id.btn_tousu).setOnClickListener(this);
        view.findViewById(R.id.btn_jianyi).setOnClickListener(this);
        // Runs on every onCreateView, so coming back to the tab reloads the river and the favorite
        // state.
        getDataFromServer();
        return view;
    }

    private void getDataFromServer() {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, GlobalConstants.RIVERLISTBYID_URL + "?rivers.id=" + riverid,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        InfoRiver.Rivers river = new Gson().fromJson(responseInfo.result, InfoRiver.class).rivers;
                        showRiver(river);
                        getNextReaches(river);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
        // The favorite query needs a user id, so it runs only for a logged-in account.
        if (AccountSP.getBoolean("is_lgoin")) {
            sendFavorite(GlobalConstants.ISFAVORITE, false);
        }
    }

    private void showRiver(InfoRiver.Rivers river) {
        StringBuilder sb = new StringBuilder();
        sb.append("河道名称：").append(river.name);
        sb.append("\n所属区域：").append(river.areaName);
        // Levels outside 1 to 5, including 0, print as empty. For example, r_level 3 prints 县级.
        sb.append("\n河道级别：").append(river.r_level > 0 && river.r_level < LEVELS.length ? LEVELS[river.r_level] : "");
        sb.append("\n河道编号：").append(river.rivers_num);
        sb.append("\n河道长度：").append(river.r_length);
        sb.append("\n起点：").append(river.start_name);
        sb.append("\n终点：").append(river.end_name);
        // The chief lines are skipped when the river has no chief.
        if (river.chief != null) {
            sb.append("\n河长：").append(river.chief.name).append("（").append(river.chief.post).append("）");
            sb.append("\n河长电话：").append(river.chief.phone);
        }
        sb.append("\n河道警长：").append(river.police_name);
        tv_river_info.setText(sb.toString());
    }

    /**
     * 是否有下级河段；知道后才开放投诉、建议（rivers 此时才赋值）
     */
    private void getNextReaches(final InfoRiver.Rivers river) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, GlobalConstants.JNEXTREACHES + "?rivers.id=" + riverid
                + "&rivers.r_level=" + river.r_level, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HomeRiver homeRiver = new Gson().fromJson(responseInfo.result, HomeRiver.class);
                // A missing rivers_list and an empty one both mean there are no lower reaches.
                hasNext = homeRiver.rivers_list != null && homeRiver.rivers_list.size() > 0;
                // Assigned last, so the null check in onClick keeps complaint and suggestion
                // closed until hasNext is known.
                rivers = river;
            }

            // On failure rivers stays null, the complaint and suggestion buttons stay inert, and
            // no message is shown.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 查询、添加或取消收藏
     */
    private void sendFavorite(final String url, final boolean change) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url + "?user.id=" + AccountSP.getString("id")
                + "&fui.riverId=" + riverid, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UserGson userGson = new Gson().fromJson(responseInfo.result, UserGson.class);
                // change true means a user toggle: the msg is shown, and the local state flips
                // only when the server reports result 1. change false is a status query, where
                // result 1 means the river is already a favorite.
                if (change) {
                    Toast.makeText(mContext, userGson.getMsg(), Toast.LENGTH_SHORT).show();
                    if (userGson.getResult() == 1) {
                        favorite = !favorite;
                    }
                } else {
                    favorite = userGson.getResult() == 1;
                }
                // For example, with favorite false, a tap that gets result 1 makes favorite true,
                // and the button then reads 已收藏.
                btn_favorite.setText(favorite ? "已收藏" : "收藏");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Login is checked before any action, including the favorite toggle.
        if (!AccountSP.getBoolean("is_lgoin")) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        if (v.getId() == R.id.btn_favorite) {
            // Remove or add is chosen from the current local state.
            sendFavorite(favorite ? GlobalConstants.REMOVEFAVORITE : GlobalConstants.DOFAVORITE, true);
            return;
        }
        // Still null until both the river reply and the reach reply have succeeded.
        if (rivers == null) {
            return;
        }
        Intent intent = new Intent();
        if (v.getId() == R.id.btn_tousu) {
            // When hasNext is true, a screen for the lower reaches is used instead of the
            // single-river one.
            intent.setClass(mContext, hasNext ? TouSuNextActivity.class : TouSuActivity.class);
        } else {
            intent.setClass(mContext, hasNext ? JianYiNextActivity.class : JianYiActivity.class);
        }
        intent.putExtra("id", String.valueOf(rivers.id));
        intent.putExtra("rivername", rivers.name);
        // chiefid is 0 when the river has no chief.
        intent.putExtra("chiefid", rivers.chief == null ? 0 : rivers.chief.id);
        intent.putExtra("level", rivers.r_level);
        startActivity(intent);
    }
}
