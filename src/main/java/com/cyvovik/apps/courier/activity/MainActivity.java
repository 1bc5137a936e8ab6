/*
 * Hosts the home and mine fragments in one container and swaps them when the bottom radio tabs
 * change. While alive, it marks itself active in preferences. When destroyed, it resets that flag
 * and calls clearInstance on both fragments.
 */
package com.cyvovik.apps.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import cn.seltelor.utils.PreferenceUtils;

import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.fragment.HomeFragment;
import com.cyvovik.apps.courier.fragment.MineFragment;

/**
 * 主页：底部两个标签切换首页和我的
 */
public class MainActivity extends BaseActivity {
	private RadioGroup mTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The flag is written as true here and set back to false in onDestroy.
		PreferenceUtils.setPrefBoolean(this, Contents.KEY_MAIN_PAGE_IS_ACTIVE, true);
		findViews();
		setListener();
		showFragment(HomeFragment.getInstance());
	}

	@Override
	public void findViews() {
		mTabs = (RadioGroup) findViewById(R.id.tabs);
	}

	@Override
	public void setListener() {
		mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.tab_home) {
					showFragment(HomeFragment.getInstance());
				} else if (checkedId == R.id.tab_mine) {
					showFragment(MineFragment.getInstance());
				}
			}
		});
	}

	private void showFragment(Fragment fragment) {
		// replace is committed without a back stack, so the back key leaves the activity instead
		// of returning to the previous tab.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is shown only for request code 100 with RESULT_OK and data; the toast shows the
		// returned "result" text.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			showToastMsg(data.getStringExtra("result"));
		}
	}

	@Override
	protected void onDestroy() {
		PreferenceUtils.setPrefBoolean(this, Contents.KEY_MAIN_PAGE_IS_ACTIVE, false);
		HomeFragment.clearInstance();
		MineFragment.clearInstance();
		super.onDestroy();
	}
}
