/*
 * Shows the signed-in courier's customer comments as a list that loads page by page. loadData
 * records the page and sets mLoading. The scroll listener asks for the next page when the last row
 * is visible. mHandler appends the returned rows and marks the end when a page comes back empty.
 */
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
import com.cyvovik.apps.courier.bean.CommentBean;
import com.cyvovik.apps.courier.bean.CommentResp;
import com.cyvovik.apps.courier.common.HandlerCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户评价
 */
public class QueryCommentActivity extends BaseActivity {

	private RecyclerView mRecyclerView;
	private QueryCommentAdapter mAdapter;
	private List<CommentBean> mData = new ArrayList<CommentBean>();
	/** 最后请求的页，加载中，最后一页为空 */
	private int mPage = 1;
	/**
	 * mLoading blocks a second request while one is pending; once mEnd is set, paging stops for
	 * the life of this screen.
	 */
	private boolean mLoading, mEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_comment);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViews();
		setListener();
		loadData(1);
	}

	private void loadData(int page) {
		// mPage is set before the reply arrives, so the next scroll request asks for one past the
		// last page requested.
		mPage = page;
		mLoading = true;
		showProgressDialog();
		ServerApi.queryCommentByCourier(mHandler, MainApplication.getUserBean().getKey(), page);
	}

	@Override
	public void findViews() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new QueryCommentAdapter(this, mData, 0);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			// When the list is empty, both the last visible position and mData.size() - 1 are -1,
			// so a scroll callback can still start a load.
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// 滚动到最后一行时加载下一页
				if (!mLoading && !mEnd && ((LinearLayoutManager) recyclerView.getLayoutManager())
						.findLastVisibleItemPosition() == mData.size() - 1) {
					loadData(mPage + 1);
				}
			}
		});
	}

	@Override
	public void setListener() {
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				dismissProgressDialog();
				// mLoading is cleared on both outcomes so that scrolling can request again.
				mLoading = false;
				CommentResp resp = (CommentResp) msg.obj;
				if (null != resp) {
					if (resp.getRet() == 200) {
						// An empty or missing rows list counts as the last page; returned rows are
						// appended and never replace earlier ones.
						mEnd = resp.getRows() == null || resp.getRows().isEmpty();
						if (!mEnd) {
							mData.addAll(resp.getRows());
						}
						mAdapter.notifyDataSetChanged();
					} else {
						showToastMsg(resp.getMsg());
					}
				}
				break;
			case HandlerCode.FAIL:
				dismissProgressDialog();
				mLoading = false;
				if (null != msg.obj) {
					showToastMsg(msg.obj.toString());
				}
				break;
			}
			return false;
		}
	});
}
