/*
 * Shows a list of CommentBean records in a RecyclerView. Each row gives a star rating, the
 * commenter name joined to the comment text, an id and a dated label. onCreateViewHolder inflates
 * the row and builds a holder that looks up its views, and onBindViewHolder copies one bean into
 * them. The holder forwards taps and long presses to whichever listeners were set on the adapter,
 * passing the row's adapter position.
 */
package com.cyvovik.apps.courier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.bean.CommentBean;
import com.cyvovik.apps.courier.listener.MyItemClickListener;
import com.cyvovik.apps.courier.listener.MyItemLongClickListener;

import java.util.List;

public class QueryCommentAdapter extends
		BaseRecyclerAdapter<QueryCommentAdapter.ViewHolder> {

	private List<CommentBean> mData;// 数据
	private Context mContext;// 上下文
	private int queryType;

	public QueryCommentAdapter(Context mContext, List<CommentBean> mData,
			int queryType) {
		this.mContext = mContext;
		this.mData = mData;
		this.queryType = queryType;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType,
			boolean isItem) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_query_comment, parent, false);
		// Passing true makes the holder look up its child views; getViewHolder below passes false,
		// so those holders keep null view fields.
		ViewHolder vh = new ViewHolder(v, true);
		return vh;
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		return new ViewHolder(view, false);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position,
			boolean isItem) {
		CommentBean bean = mData.get(position);
		// The star count goes through its string form and back to a float, e.g. 4 becomes "4" and
		// then 4.0f; a value Float.valueOf cannot parse throws NumberFormatException.
		String strSar_Num = String.valueOf(bean.getStar_num());
		holder.ratingBar.setRating(Float.valueOf(strSar_Num)); // 评分
		holder.content.setText(bean.getUsername() + ":" + bean.getContent()); // 内容
		holder.order_id.setText(bean.getId()); // 订单id
		holder.addtime.setText("评价日期：" + bean.getAddtime()); // 评价日期
	}

	@Override
	public int getAdapterItemCount() {

		// A null list counts as empty rather than failing.
		return mData != null ? mData.size() : 0;
	}

	public void setData(List<CommentBean> mData) {
		// Only the reference is swapped; nothing is redrawn until the caller notifies the adapter.
		this.mData = mData;
	}

	// 点击事件
	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener, View.OnLongClickListener {

		public RatingBar ratingBar; // 评分
		public TextView content; // 内容
		public TextView order_id; // 订单ID
		public TextView addtime; // 时间

		public ViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
				content = (TextView) itemView.findViewById(R.id.content);
				order_id = (TextView) itemView.findViewById(R.id.order_id);
				addtime = (TextView) itemView.findViewById(R.id.pingjiariqi);
			}
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public boolean onLongClick(View v) {
			if (mLongClickListener != null) {// 有长点击事件监听
				mLongClickListener.onItemLongClick(v, this.getAdapterPosition());
			}
			// Returning true consumes the long press, so a tap is not also reported for it.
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
