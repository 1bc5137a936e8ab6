/*
 * Lists stored push messages as plain text rows, one row per string from PushMsgDb.list.
 */
package com.cyvovik.apps.courier.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.push.PushMsgDb;

/**
 * 推送消息记录
 * 
 */
public class PushMsgRecordActivity extends BaseActivity {
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_msg_record);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViews();
		setListener();
	}

	@Override
	public void findViews() {
		mList = (ListView) findViewById(R.id.list);
	}

	@Override
	public void setListener() {
		// The messages are read once when the screen is created, so later additions to the store
		// show only after the screen is reopened.
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, PushMsgDb.list(this)));
	}
}
