/*
 * Signs a courier in with phone number and password. The static login method chains two requests:
 * the server timestamp, then the login itself. It forwards the final reply to the caller's
 * Handler. On a successful login it stores the user in MainApplication, saves the phone and
 * password in preferences and calls PushHandle. The screen checks that both fields are filled,
 * calls login with mHandler, and links to the registration and password reset screens.
 */
package com.cyvovik.apps.courier.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.seltelor.utils.PreferenceUtils;
import cn.seltelor.utils.StringUtil;
import cn.seltelor.widget.ClearEditText;

import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.bean.UserResp;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.common.HandlerCode;
import com.cyvovik.apps.courier.push.PushHandle;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
	private ClearEditText mPhone;
	private ClearEditText mPwd;
	private Button mLogin;
	private TextView mRegister;
	private TextView mForget;

	/**
	 * 登录：先取服务器时间戳，再按手机号(type 1)登录；成功时保存用户和账号密码。
	 * result 收到登录的回复（what 200 + UserResp，或取时间戳失败时的 BaseResp），或 what 500 + 错误文字。
	 */
	public static void login(final String phone, final String pwd, final Handler result) {
		// The Handler made here binds to the calling thread's Looper, so login must be called from
		// a thread that has one, such as the main thread.
		ServerApi.getTimestamp(new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// The timestamp reply must have what SUCCESS, a non-null body and ret 200 before
				// the login request goes out; any other reply goes straight to result.
				if (msg.what == HandlerCode.SUCCESS && msg.obj != null && ((BaseResp) msg.obj).getRet() == 200) {
					// The message text of the timestamp reply is passed as the last argument of
					// the login request.
					ServerApi.login(new Handler(new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							if (msg.what == HandlerCode.SUCCESS && msg.obj != null && ((UserResp) msg.obj).getRet() == 200) {
								// These side effects run before result is notified, so the caller
								// already finds the user set when it handles the reply.
								MainApplication.setUser(((UserResp) msg.obj).getUser());
								Context ctx = MainApplication.getInstance();
								PreferenceUtils.setPrefString(ctx, Contents.KEY_USERNAME, phone);
								PreferenceUtils.setPrefString(ctx, Contents.KEY_PWD, pwd);
								PushHandle.startOrStopPush(ctx);
							}
							// result receives every login reply, successful or not, with the same
							// what and object.
							result.obtainMessage(msg.what, msg.obj).sendToTarget();
							return false;
						}
					}), phone, "", pwd, 1, ((BaseResp) msg.obj).getMsg());
				} else {
					result.obtainMessage(msg.what, msg.obj).sendToTarget();
				}
				return false;
			}
		}));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViews();
		setListener();
	}

	@Override
	public void findViews() {
		mPhone = (ClearEditText) findViewById(R.id.phone);
		mPwd = (ClearEditText) findViewById(R.id.pwd);
		mLogin = (Button) findViewById(R.id.login);
		mRegister = (TextView) findViewById(R.id.register);
		mForget = (TextView) findViewById(R.id.forget);
	}

	@Override
	public void setListener() {
		mLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mPhone.getText().toString();
				String pwd = mPwd.getText().toString();
				if (StringUtil.isEmpty(phone)) {
					showToastMsg("请输入手机号");
				} else if (StringUtil.isEmpty(pwd)) {
					showToastMsg("请输入密码");
				} else {
					showProgressDialog();
					login(phone, pwd, mHandler);
				}
			}
		});
		mRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
		mForget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
			}
		});
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				dismissProgressDialog();
				// Replies from either step of login arrive here and are read for their message and
				// ret code.
				BaseResp resp = (BaseResp) msg.obj;
				if (null != resp) {
					showToastMsg(resp.getMsg());
					if (resp.getRet() == 200) {
						// The server message is shown either way; only ret 200 closes the screen.
						finish();
					}
				}
				break;
			case HandlerCode.FAIL:
				dismissProgressDialog();
				if (null != msg.obj) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
			return false;
		}
	});
}
