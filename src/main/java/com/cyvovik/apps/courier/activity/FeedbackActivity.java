/*
 * Sends feedback text with optional contact details to the server and closes the screen once the
 * server replies with ret 200. The submit button checks only that the content is not empty. The
 * reply comes back on mHandler, which dismisses the progress dialog and shows the server's message
 * or the failure text.
 */
package com.cyvovik.apps.courier.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.seltelor.utils.StringUtil;

import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.common.HandlerCode;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity {
	private EditText mContent;
	private EditText mContact;
	private Button mSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViews();
		setListener();
	}

	@Override
	public void findViews() {
		mContent = (EditText) findViewById(R.id.content);
		mContact = (EditText) findViewById(R.id.contact);
		mSubmit = (Button) findViewById(R.id.submit);
	}

	@Override
	public void setListener() {
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = mContent.getText().toString();
				if (StringUtil.isEmpty(content)) {
					showToastMsg("请输入反馈内容");
				} else {
					showProgressDialog();
					// The contact field is sent as typed, even when it is empty.
					ServerApi.feedback(mHandler, content, mContact.getText().toString());
				}
			}
		});
	}

	/**
	 * The activity is constructed on the main thread, so this Handler binds to the main Looper and
	 * replies are handled there.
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
					// Any other ret keeps the screen open so the user can try again.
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
}
