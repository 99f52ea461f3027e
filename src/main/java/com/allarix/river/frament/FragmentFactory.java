/*
 * Maps a bottom-tab RadioButton id to a new fragment instance and keeps the last result in a
 * static field, which is what it returns.
 */
package com.allarix.river.frament;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.allarix.river.R;
import com.allarix.river.activitys.LoginActivity;
import com.allarix.river.utils.AccountSP;

public class FragmentFactory {
    private static Fragment fragment;

    public static Fragment createFragment(int checkedId) {
        switch (checkedId) {
            case R.id.rd_shouye:
                fragment = new HomeFrament();
                break;
            case R.id.rd_xinwen:
                fragment = new InfoFrament();
                break;
            case R.id.rd_hedao:
                fragment = new RiverFrament();
                break;
            case R.id.rd_tousu:
                fragment = new CompFrament();
                break;
            case R.id.rd_geren:
                // When the is_lgoin flag is false, no fragment is created. The login screen is
                // started from the activity of the previously returned fragment, and that same
                // previous fragment is returned. An unknown id also returns the previous fragment.
                boolean loginstate=AccountSP.getBoolean("is_lgoin");
                if (loginstate){
                    fragment = new GisFragent();
                }else {
                    Intent intent=new Intent();
                    fragment.getActivity().startActivity(intent.setClass(fragment.getActivity(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
        return fragment;
    }
}
