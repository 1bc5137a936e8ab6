/*
 * Shows orders in a RecyclerView with the sender's name, phone and address, the appointment
 * window, the order time and id, and a per-row action image whose meaning depends on queryType.
 * With queryType 1 the image is a grab button, and with 2 it is a pickup button. Either button
 * sends the logged-in user's key and the order id through ServerApi, together with the handler
 * given at construction. Other queryType values leave the image as the layout defines it, with no
 * click action. Row taps and long presses go to the listeners set on the adapter.
 */
package com.cyvovik.apps.courier.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.activity.BaseActivity;
import com.cyvovik.apps.courier.api.ServerApi;
import com.cyvovik.apps.courier.bean.OrderBean;
import com.cyvovik.apps.courier.listener.MyItemClickListener;
import com.cyvovik.apps.courier.listener.MyItemLongClickListener;

import java.util.List;

public class QueryOrderAdapter extends
		BaseRecyclerAdapter<QueryOrderAdapter.ViewHolder> {

	private List<OrderBean> mData;// 数据
	private Context mContext; // 上下文
	private int queryType; // 查询方式
	/**
	 * Passed unchanged to every ServerApi call made from a row button; the adapter itself never
	 * reads it.
	 */
	private Handler mGrabOrderHandler;// 抢单的Handler，

	public QueryOrderAdapter(Context mContext, List<OrderBean> mData,
			int queryType, Handler mGrabOrderHandler) {
		this.mContext = mContext;
		this.mData = mData;
		this.queryType = queryType;
		this.mGrabOrderHandler = mGrabOrderHandler;

	}

	/**
	 * 第一次创建ViewHolder
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType,
			boolean isItem) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_query_order, parent, false);
		ViewHolder vh = new ViewHolder(v, true);
		return vh;
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		return new ViewHolder(view, false);
	}

	/**
	 * 当前ViewHolder与数据源绑定
	 */
	@Override
	public void onBindViewHolder(ViewHolder holder, int position,
			boolean isItem) {
		final OrderBean bean = mData.get(position);
		holder.name.setText(bean.getSend_username());// 姓名
		holder.phone.setText(bean.getSend_userphone());// 电话
		holder.address.setText(bean.getSend_useraddress());// 地址
		// The start and end appointment times are each formatted by BaseActivity.strToDateTimestr
		// and joined with 至 into one line.
		holder.yuyueshijian.setText(BaseActivity.strToDateTimestr(bean
				.getAppointment_time())
				+ "至" + BaseActivity.strToDateTimestr(bean.getAppointment_endtime()));// 预约时间
		if (queryType == 1) {// 抢单
			holder.mImageView.setImageResource(R.drawable.qiangdan);
			holder.mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty key is sent when nobody is logged in, since the user bean is only
					// read after isLogin confirms a session.
					String key = "";
					if (MainApplication.isLogin()) {
						key = MainApplication.getUserBean().getKey();
					}
					// The click listener is replaced on every bind, so it always sends the id of
					// the order currently shown in the row.
					ServerApi.grabOrder(mGrabOrderHandler, key, bean.getId());
				}
			});
		} else if (queryType == 2) {// 待取件
			holder.mImageView.setImageResource(R.drawable.daiqujian);
			holder.mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String key = "";
					if (MainApplication.isLogin()) {
						key = MainApplication.getUserBean().getKey();
					}
					// 订单开始配送
					ServerApi.takeOrderBegin(mGrabOrderHandler, key,
							bean.getId());
				}
			});
		}

		// The state label is hidden for every row, whatever the query type.
		holder.stateTV.setVisibility(View.INVISIBLE);
		holder.addtime.setText(bean.getAddtime());
		holder.dingdangbianhao.setText(bean.getId()); // 订单ID
	}

	/**
	 * 获取数据条数
	 */
	@Override
	public int getAdapterItemCount() {

		// A null list counts as empty.
		return mData != null ? mData.size() : 0;
	}

	/**
	 * 设置数据
	 */
	public void setData(List<OrderBean> mData) {
		// Only the reference changes; the caller must notify the adapter for rows to redraw.
		this.mData = mData;
	}

	// 点击事件
	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener, View.OnLongClickListener {

		public TextView name; // 姓名
		public TextView phone; // 电话
		public TextView address; // 地址
		public TextView stateTV;
		public TextView yuyueshijian; // 预约时间
		public TextView dingdangbianhao; // 订单编号
		public TextView addtime; // 下单时间
		public ImageView mImageView;

		/**
		 * isItem false, as passed from getViewHolder, skips the lookups and leaves every view
		 * field null.
		 */
		public ViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				name = (TextView) itemView.findViewById(R.id.name);
				phone = (TextView) itemView.findViewById(R.id.phone);
				address = (TextView) itemView.findViewById(R.id.address);
				stateTV = (TextView) itemView.findViewById(R.id.stateTV);
				yuyueshijian = (TextView) itemView
						.findViewById(R.id.yuyueshijian);
				dingdangbianhao = (TextView) itemView
						.findViewById(R.id.dingdangbianhao);
				addtime = (TextView) itemView.findViewById(R.id.addtime);
				mImageView = (ImageView) itemView
						.findViewById(R.id.mImageView);
			}
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public boolean onLongClick(View v) {
			if (mLongClickListener != null) {// 有长点击事件监听
				mLongClickListener.onItemLongClick(v, this.getAdapterPosition());
			}
			// Returning true consumes the long press, so no tap follows it.
			return true;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onItemClick(v, this.getAdapterPosition());
			}

		}
	}

	private MyItemClickListener mListener;
	private MyItemLongClickListener mLongClickListener;

	public void setListener(MyItemClickListener mListener) {
		this.mListener = mListener;
	}

	public void setLongClickListener(MyItemLongClickListener mLongClickListener) {
		this.mLongClickListener = mLongClickListener;
	}

}
