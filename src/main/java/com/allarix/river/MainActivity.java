/*
 * Main screen. Checking a radio button in the bottom bar swaps the matching fragment from
 * FragmentFactory into the content frame. On creation the first tab is selected and a version
 * check starts. The check fetches the server's update info on a worker thread. It then passes that
 * info to showUpdate on the main thread through a Handler. showUpdate compares the server version
 * with the installed versionName and shows a dialog when they differ.
 */
package com.allarix.river;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.allarix.river.NewApp.UpdateInfo;
import com.allarix.river.NewApp.UpdateInfoService;
import com.allarix.river.frament.FragmentFactory;

/**
 * 主界面：底部五个选项卡，启动时检查新版本
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		RadioGroup rg_main = (RadioGroup) findViewById(R.id.rg_main);
		rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fl_content, FragmentFactory.createFragment(checkedId)).commit();
			}
		});
		// Checking the first tab fires the listener set just above, so the home fragment is loaded
		// at start; the listener must be set before this call.
		rg_main.check(R.id.rd_shouye);
		checkUpdate();
	}

	/**
	 * 在后台线程读取服务器版本，与本机版本不同时提示
	 */
	private void checkUpdate() {
		// The Handler is created on the main thread, so the runnables posted to it run on the UI
		// thread, where the dialog may be shown.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final UpdateInfo info = new UpdateInfoService(MainActivity.this).getUpDateInfo();
					handler.post(new Runnable() {
						@Override
						public void run() {
							showUpdate(info);
						}
					});
				} catch (Exception e) {
					// Any failure while fetching the info is only logged, and no dialog appears.
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showUpdate(UpdateInfo info) {
		String versionName;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		// This is plain string inequality, not an ordering, so any differing server version
		// triggers the dialog. isFinishing keeps a dialog from opening on an activity that is
		// closing.
		if (!info.getVersion().equals(versionName) && !isFinishing()) {
			new AlertDialog.Builder(this).setTitle("发现新版本 " + info.getVersion())
					.setMessage(info.getDescription()).setPositiveButton("确定", null).show();
		}
	}
}
