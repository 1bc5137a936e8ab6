package com.cyvovik.apps.courier.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.adapter.QueryCommentAdapter;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.CommentResp;

/**
 * 客户评价
 */
public class QueryCommentActivity extends BaseActivity {

	private RecyclerView mRecyclerView;
	private QueryCommentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_comment);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViews();
		setListener();
		showProgressDialog();
		ServerApi.queryCommentByCourier(mHandler, MainApplication.getUserBean().getKey(), 1);
	}

	@Override
	public void findViews() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new QueryCommentAdapter(this, null, 0);
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void setListener() {
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				dismissProgressDialog();
				CommentResp resp = (CommentResp) msg.obj;
				if (null != resp) {
					if (resp.getRet() == 200) {
						mAdapter.setData(resp.getRows());
						mAdapter.notifyDataSetChanged();
					} else {
						showToastMsg(resp.getMsg());
					}
				}
				break;
			case 500:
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
