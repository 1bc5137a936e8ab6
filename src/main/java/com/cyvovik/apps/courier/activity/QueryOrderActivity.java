/*
 * Lists the signed-in courier's orders of one queryType page by page. Tapping a row opens the
 * customer's location, and actions in the adapter trigger a reload. Each loadData call makes a
 * fresh mHandler over the shared mPageCallback, so only the newest request's reply is applied.
 * Page 1 replaces the list and later pages append to it; mGrabHandler receives action results from
 * the adapter and restarts at page 1.
 */
package com.cyvovik.apps.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.adapter.QueryOrderAdapter;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.BaseResp;
import com.cyvovik.apps.courier.bean.OrderBean;
import com.cyvovik.apps.courier.bean.OrderResp;
import com.cyvovik.apps.courier.common.HandlerCode;
import com.cyvovik.apps.courier.listener.MyItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表，queryType 1待抢单 2待取件 3正在取件 4接单记录
 */
public class QueryOrderActivity extends BaseActivity {

	private RecyclerView mRecyclerView;
	private QueryOrderAdapter mAdapter;
	private List<OrderBean> mData = new ArrayList<OrderBean>();
	private int mQueryType;
	/** 最后请求的页，加载中，最后一页为空 */
	private int mPage = 1;
	private boolean mLoading, mEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_order);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getIntent().getStringExtra("titleName"));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// queryType is read before findViews because the adapter is built with it; the default is
		// 1.
		mQueryType = getIntent().getIntExtra("queryType", 1);
		findViews();
		setListener();
		loadData(1);
	}

	@Override
	public void findViews() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Field initialisers run at construction, so mGrabHandler already exists when it is handed
		// to the adapter here.
		mAdapter = new QueryOrderAdapter(this, mData, mQueryType, mGrabHandler);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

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
		mAdapter.setListener(new MyItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				// 查看客户位置
				OrderBean bean = mData.get(position);
				// position indexes mData directly, the same list the adapter displays.
				Intent intent = new Intent(QueryOrderActivity.this, CustomerLocationActivity.class);
				intent.putExtra("mLatitude", bean.getLatitude());
				intent.putExtra("mLongitude", bean.getLongitude());
				startActivity(intent);
			}
		});
	}

	private void loadData(int page) {
		mPage = page;
		mLoading = true;
		showProgressDialog();
		// 每次请求一个新的Handler，只处理最后一次请求的结果
		mHandler = new Handler(mPageCallback);
		ServerApi.queryOrderByCourier(mHandler, MainApplication.getUserBean().getKey(), mQueryType, page);
	}

	private Handler mHandler;
	private Handler.Callback mPageCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Returning true for a message from an older Handler stops that Handler from handling
			// the message further, so mLoading and the dialog stay as the newest request left
			// them.
			if (msg.getTarget() != mHandler) {
				return true; // 已有更新的请求，旧的结果丢弃
			}
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				dismissProgressDialog();
				mLoading = false;
				OrderResp resp = (OrderResp) msg.obj;
				if (null != resp) {
					if (resp.getRet() == 200) {
						// mPage matches this reply because older replies were dropped above; the
						// old rows stay on screen until a ret 200 first page arrives.
						if (mPage == 1) {
							mData.clear();
						}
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
	};

	/**
	 * 抢单(queryType 1)和开始取件(queryType 2)的结果：提示后刷新列表
	 */
	private Handler mGrabHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerCode.SUCCESS:
				BaseResp resp = (BaseResp) msg.obj;
				if (null != resp) {
					showToastMsg(resp.getMsg());
				}
				// After a successful action reply, the list reloads from page 1, and mEnd is
				// recomputed when that page arrives.
				loadData(1);
				break;
			case HandlerCode.FAIL:
				if (null != msg.obj) {
					showToastMsg(msg.obj.toString());
				}
				// On failure the list is left unchanged and no reload starts.
				break;
			}
			return false;
		}
	});
}
