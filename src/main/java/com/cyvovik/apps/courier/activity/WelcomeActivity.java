/*
 * Runs the launch screen: it fetches the server config, shows its loading picture, signs in with
 * saved credentials if there are any, and then opens MainActivity. The config can arrive twice,
 * first from a cache marked by arg1 == 1 and then from the server. Only a non-cached reply or a
 * failure moves on to autoLogin, so the login starts once per reply that is not cached.
 */
package com.cyvovik.apps.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import cn.seltelor.utils.PreferenceUtils;
import cn.seltelor.utils.StringUtil;

import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.ConfigResp;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.common.HandlerCode;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 欢迎页：显示启动图，有保存的账号时自动登录，然后进入主页
 */
public class WelcomeActivity extends BaseActivity {
	private ImageView mLoadingPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViews();
		setListener();
		ServerApi.queryConfig(mHandler);
	}

	@Override
	public void findViews() {
		mLoadingPic = (ImageView) findViewById(R.id.loading_pic);
	}

	@Override
	public void setListener() {
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				// The image is displayed for both the cached and the live reply, so the live
				// picture replaces the cached one.
				ConfigResp resp = (ConfigResp) msg.obj;
				if (null != resp) {
					ImageLoader.getInstance().displayImage(resp.getLoading_pic(), mLoadingPic,
							MainApplication.getInstance().getDefaultOptionForImageLoader());
				}
				// arg1 == 1 是缓存，等服务器的回复
				if (msg.arg1 != 1) {
					autoLogin();
				}
				break;
			case HandlerCode.FAIL:
				// A failed config request still proceeds to login, so the screen does not stay on
				// the launch image.
				autoLogin();
				break;
			}
			return false;
		}
	});

	private void autoLogin() {
		String username = PreferenceUtils.getPrefString(this, Contents.KEY_USERNAME, "");
		String pwd = PreferenceUtils.getPrefString(this, Contents.KEY_PWD, "");
		// If either saved value is empty, the login step is skipped and the main screen opens
		// directly.
		if (StringUtil.isEmpty(username) || StringUtil.isEmpty(pwd)) {
			goMain();
		} else {
			// The callback ignores msg.what, so a successful or a failed login both lead to
			// goMain.
			LoginActivity.login(username, pwd, new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					goMain();
					return false;
				}
			}));
		}
	}

	private void goMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes this screen from the back stack, so pressing back in MainActivity does
		// not return here.
		finish();
	}
}
