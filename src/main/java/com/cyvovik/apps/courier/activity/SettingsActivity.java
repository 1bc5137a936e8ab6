/*
 * Settings screen with a push toggle, share-with-a-friend, feedback, about and logout. The push
 * box is restored from preferences before its listener is attached. Each change saves the flag and
 * calls PushHandle.startOrStopPush. After a confirmation dialog, logout blanks the saved password.
 * When a user is logged in, it also sends the logout request through the base class's common
 * handler and clears the current user at once instead of waiting for the reply.
 */
package com.cyvovik.apps.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.seltelor.utils.PreferenceUtils;

import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.UserBean;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.push.PushHandle;
import com.cyvovik.utils.ShareUtil;
import com.cyvovik.customdialoglib.utility.AlertDialogUtils;

/**
 * 系统设置
 * 
 */
public class SettingsActivity extends BaseActivity {

	CheckBox mIsPush;
	View mTuijianhaoyou;
	View mYijianfankui;
	View mAbout;
	Button mLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViews();
		setListener();
	}

	@Override
	public void findViews() {
		mIsPush = (CheckBox) findViewById(R.id.isPush);
		mTuijianhaoyou = findViewById(R.id.tuijianhaoyou);
		mYijianfankui = findViewById(R.id.yijianfankui);
		mAbout = findViewById(R.id.about);
		mLogout = (Button) findViewById(R.id.btn_logout);
	}

	@Override
	public void setListener() {
		// Push defaults to on when Contents.KEY_IS_PUSH was never saved.
		mIsPush.setChecked(PreferenceUtils.getPrefBoolean(getApplication(), Contents.KEY_IS_PUSH, true));
		// The listener is attached after setChecked, so restoring the saved state does not write
		// the preference or trigger a push change.
		mIsPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtils.setPrefBoolean(getApplication(), Contents.KEY_IS_PUSH, isChecked);
				PushHandle.startOrStopPush(getApplication());
			}
		});
		mTuijianhaoyou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sender name for the share text: real name, else username, else phone. It stays
				// empty when nobody is logged in.
				String username = "";
				if (MainApplication.isLogin()) {
					UserBean user = MainApplication.getUserBean();
					if (!TextUtils.isEmpty(user.getTruename())) {
						username = user.getTruename();
					} else if (!TextUtils.isEmpty(user.getUsername())) {
						username = user.getUsername();
					} else {
						username = user.getPhone();
					}
				}
				// 推荐好友
				String text = String.format(getString(R.string.download_recommend), username, getString(R.string.app_name), getString(R.string.download_url_app));
				// The text fills download_recommend's placeholders in order with that name, the
				// app name and the download link, then goes to the system share sheet.
				ShareUtil.shareTextBySystem(SettingsActivity.this, "来自好友的分享", text);
			}
		});
		mYijianfankui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		mAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		mLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm action runs the logout; the cancel action is empty.
				AlertDialogUtils.displayMyAlertChoice(SettingsActivity.this, getString(R.string.tip), "确定退出当前保存账号？",
						getString(R.string.confirm), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The saved password is cleared even when no one is logged in.
								PreferenceUtils.setPrefString(getApplication(), Contents.KEY_PWD, "");
								if (MainApplication.isLogin()) {
									showProgressDialog();
									Handler commonHandler = getCommonHandler();
									ServerApi.logout(commonHandler,
											MainApplication.isLogin() ? MainApplication.getUserBean().getKey() : "");
									// The user is cleared right after the request is issued, not
									// in its reply.
									MainApplication.setUser(null);
								} else {
									showToastMsg("已经退出");
								}
							}
						}, getString(R.string.cancel), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});

			}
		});
	}

}
