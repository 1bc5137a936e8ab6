/*
 * Registers a courier account by phone number. The code button checks the number and asks the
 * server for a verification code. The register button checks number, code and matching passwords,
 * then sends them with Contents.CHANNEL. Replies come back as Messages to two main-thread
 * Handlers: mHandlerCode for the code request and mHandler for registration, each dismissing the
 * progress dialog shown before its request. A successful code reply starts a one-second countdown
 * posted on mHandlerCode that keeps the code button disabled, and a successful registration closes
 * the screen.
 */
package com.cyvovik.apps.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.seltelor.utils.StringUtil;
import cn.seltelor.widget.ClearEditText;

import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.api.Urls;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.common.Contents;
import com.cyvovik.apps.courier.common.HandlerCode;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {
	private ClearEditText mPhone;
	private ClearEditText mCode;
	private ClearEditText mPwd;
	private ClearEditText mPwdConfirm;
	private Button mGetcode;
	private Button mReg;
	private TextView mAgree;

	/**
	 * Countdown length in seconds; mCountDown holds the seconds left and is 0 when no countdown is
	 * running.
	 */
	private int mDuration = 120;
	private int mCountDown = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViews();
		setListener();
	}

	@Override
	public void findViews() {
		mPhone = (ClearEditText) findViewById(R.id.phone);
		mCode = (ClearEditText) findViewById(R.id.code);
		mPwd = (ClearEditText) findViewById(R.id.pwd);
		mPwdConfirm = (ClearEditText) findViewById(R.id.pwd_confirm);
		mGetcode = (Button) findViewById(R.id.getcode);
		mReg = (Button) findViewById(R.id.reg);
		mAgree = (TextView) findViewById(R.id.agree);
	}

	@Override
	public void setListener() {
		mGetcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mPhone.getText().toString();
				// matches() must cover the whole string, so only 11 characters pass: a 1 followed
				// by ten digits. Spaces or a country prefix are rejected.
				if (StringUtil.isEmpty(phone)) {
					showToastMsg("请输入手机号");
				} else if (!phone.matches("1[0-9]{10}")) {
					showToastMsg("请输入正确的手机号");
				} else {
					showProgressDialog();
					// The reply goes to mHandlerCode, not mHandler, so success starts the
					// countdown instead of closing the screen.
					ServerApi.sendPhoneCode(mHandlerCode, phone, 0);
				}
			}
		});
		mReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mPhone.getText().toString();
				if (StringUtil.isEmpty(phone)) {
					showToastMsg("请输入手机号");
				} else if (!phone.matches("1[0-9]{10}")) {
					showToastMsg("请输入正确的手机号");
				} else {
					// Checks run in the order phone, code, password, confirmation, and only the
					// first one that fails is reported.
					String phoneverifycode = mCode.getText().toString();
					if (StringUtil.isEmpty(phoneverifycode)) {
						showToastMsg("请输入验证码");
					} else {
						String password = mPwd.getText().toString();
						String pwdConfirm = mPwdConfirm.getText().toString();
						if (StringUtil.isEmpty(password)) {
							showToastMsg("请输入密码");
						} else if (!password.equals(pwdConfirm)) {
							// An empty confirmation with a filled password also lands here as a
							// mismatch.
							showToastMsg("密码输入不一致");
						} else {
							showProgressDialog();
							ServerApi.register(mHandler, phone, password, phoneverifycode, Contents.CHANNEL);
						}
					}
				}
			}
		});
		mAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
				intent.putExtra("url", Urls.USER_AGREEMENT);
				intent.putExtra("title", "用户服务协议");
				startActivity(intent);
			}
		});
	}

	/**
	 * Handles the code-request reply, where both outcomes show the server message. This Handler
	 * also carries the countdown runnable, which is why onDestroy removes callbacks from it.
	 */
	private Handler mHandlerCode = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				dismissProgressDialog();
				BaseResp resp = (BaseResp) msg.obj;
				if (null != resp) {
					if (resp.getRet() == 200) {
						// 获取验证码成功
						showToastMsg(resp.getMsg());
						// With mDuration 120, the ticks show 119秒 down to 0秒. The tick after that,
						// about 121 seconds after success, restores the label and re-enables the
						// button.
						mCountDown = mDuration;
						mGetcode.setEnabled(false);
						mHandlerCode.postDelayed(mHandlerCountDown, 1000);
					} else {
						showToastMsg(resp.getMsg());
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
	/**
	 * Registration reply: the server message is shown either way, and only ret 200 closes the
	 * screen.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				dismissProgressDialog();
				BaseResp resp = (BaseResp) msg.obj;
				if (null != resp) {
					showToastMsg(resp.getMsg());
					if (resp.getRet() == 200) {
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
	private Runnable mHandlerCountDown = new Runnable() {

		@Override
		public void run() {
			// Each run either reschedules itself one second later or restores the button. The
			// button stays disabled while the chain runs, so it cannot start a second chain.
			if (mCountDown <= 0) {
				mGetcode.setText("获取验证码");
				mGetcode.setEnabled(true);
				mHandlerCode.removeCallbacks(this);
			} else {
				mCountDown--;
				mGetcode.setText(mCountDown + "秒");
				mGetcode.setEnabled(false);
				mHandlerCode.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending tick so it does not touch the button after the activity is destroyed.
		mHandlerCode.removeCallbacks(mHandlerCountDown);
	}
}
