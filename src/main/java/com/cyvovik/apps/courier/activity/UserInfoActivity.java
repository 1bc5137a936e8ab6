/*
 * Shows the signed-in user's profile in editable fields, saves it, then reloads it from the
 * server. findViews fills the fields from the shared UserBean in MainApplication. The save button
 * shows a progress dialog and sends every field, the user's key and the stored headimg through
 * ServerApi.regUserInfo, with replies going to mHandler. On ret 200, mHandler chains
 * ServerApi.getUserInfo into mUserHandler, which replaces the shared user and closes the screen.
 * The progress dialog stays open across both requests and is dismissed by whichever step ends the
 * chain.
 */
package com.cyvovik.apps.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import cn.seltelor.utils.StringUtil;
import cn.seltelor.widget.ClearEditText;

import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.bean.UserBean;
import com.cyvovik.apps.courier.bean.UserResp;
import com.cyvovik.apps.courier.common.HandlerCode;

/**
 * 个人资料
 */
public class UserInfoActivity extends BaseActivity {

	private ClearEditText mUsername;
	private ClearEditText mQq;
	private ClearEditText mTruename;
	private ClearEditText mIntro;
	private ClearEditText mSex;
	private ClearEditText mAge;
	private ClearEditText mJob;
	private Button mSave;
	private Button mChangePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// findViews must run after setContentView because it looks views up in the inflated
		// layout. setListener must run after findViews because it uses mSave and mChangePwd.
		findViews();
		setListener();
	}

	@Override
	public void findViews() {
		mUsername = (ClearEditText) findViewById(R.id.username);
		mQq = (ClearEditText) findViewById(R.id.qq);
		mTruename = (ClearEditText) findViewById(R.id.truename);
		mIntro = (ClearEditText) findViewById(R.id.intro);
		mSex = (ClearEditText) findViewById(R.id.sex);
		mAge = (ClearEditText) findViewById(R.id.age);
		mJob = (ClearEditText) findViewById(R.id.job);
		mSave = (Button) findViewById(R.id.save);
		mChangePwd = (Button) findViewById(R.id.change_pwd);

		UserBean user = MainApplication.getUserBean();
		mUsername.setText(user.getUsername());
		mQq.setText(user.getQq());
		mTruename.setText(user.getTruename());
		mIntro.setText(user.getIntro());
		mSex.setText(user.getSex());
		// An age of 0 is shown as a blank field, and the save handler sends a blank field back as
		// 0, so an unset age round-trips as 0 → "" → 0.
		mAge.setText(user.getAge() == 0 ? "" : String.valueOf(user.getAge()));
		mJob.setText(user.getJob());
	}

	@Override
	public void setListener() {
		mSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserBean user = MainApplication.getUserBean();
				String age = mAge.getText().toString();
				showProgressDialog();
				// The form has no field for headimg, so the stored value is sent back unchanged. A
				// typed age such as "25" is parsed to 25, and an empty one becomes 0.
				ServerApi.regUserInfo(mHandler, user.getKey(), mUsername.getText().toString(),
						mQq.getText().toString(), mTruename.getText().toString(), user.getHeadimg(),
						mIntro.getText().toString(), mSex.getText().toString(),
						StringUtil.isEmpty(age) ? 0 : Integer.parseInt(age), mJob.getText().toString());
			}
		});
		mChangePwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserInfoActivity.this, ChangePwdActivity.class));
			}
		});
	}

	/**
	 * 保存结果：成功后重新获取用户信息
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				BaseResp resp = (BaseResp) msg.obj;
				// Success needs both a SUCCESS message and ret 200. The progress dialog is left
				// open here because the reload request continues the chain.
				if (null != resp && resp.getRet() == 200) {
					ServerApi.getUserInfo(mUserHandler, MainApplication.getUserBean().getKey());
				} else {
					dismissProgressDialog();
					// A null response under SUCCESS only closes the dialog, with no toast.
					if (null != resp) {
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
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	private Handler mUserHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				dismissProgressDialog();
				UserResp resp = (UserResp) msg.obj;
				if (null != resp && resp.getRet() == 200) {
					// The server's copy replaces the shared user before finishing, so later reads
					// of MainApplication.getUserBean() see the saved values.
					MainApplication.setUser(resp.getUser());
					finish();
				} else if (null != resp) {
					showToastMsg(resp.getMsg());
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
