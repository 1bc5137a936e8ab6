/*
 * Lists courier companies in a RecyclerView, each row with a name, a round logo loaded through
 * ImageLoader and a checkbox. Each row's checked state is kept in its CourierCompanyBean, so the
 * selection lives in the list the caller passed in. The adapter binds one bean per row and hides
 * the checkbox unless it was built for multiple selection. The holder forwards taps and long
 * presses to the listeners set on the adapter, with the row's adapter position.
 */
package com.cyvovik.apps.courier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.seltelor.widget.CircularImage;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.bean.CourierCompanyBean;
import com.cyvovik.apps.courier.listener.MyItemClickListener;
import com.cyvovik.apps.courier.listener.MyItemLongClickListener;

import java.util.List;

public class QueryCourierCompanyAdapter extends
		BaseRecyclerAdapter<QueryCourierCompanyAdapter.ViewHolder> {

	private List<CourierCompanyBean> mData;// 数据
	private Context mContext;// 上下文
	/**
	 * Fixed at construction, so every row is bound the same way and a hidden checkbox never needs
	 * to be made visible again.
	 */
	private final boolean mIsMultipleSel;

	public QueryCourierCompanyAdapter(Context mContext,
			List<CourierCompanyBean> mData, boolean isMultipleSel) {
		this.mContext = mContext;
		this.mData = mData;
		this.mIsMultipleSel = isMultipleSel;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType,
			boolean isItem) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_query_query_courier_company, parent, false);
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
		final CourierCompanyBean bean = mData.get(position);
		holder.name.setText(bean.getName());

		// The image load uses the app-wide default options from MainApplication.
		ImageLoader.getInstance().displayImage(
				bean.getPic(),
				holder.pic,
				MainApplication.getInstance()
						.getDefaultOptionForImageLoader());

		if (!mIsMultipleSel) {
			// INVISIBLE rather than GONE keeps the checkbox's space, so rows line up the same in
			// both modes.
			holder.mCheckBox.setVisibility(View.INVISIBLE);
		}

		// 设置监听
		holder.mCheckBox.setOnCheckedChangeListener(null);// 取消之前监听,防止状态更改的时候触发onCheckedChanged方法
		// The box is set from the bean before the new listener is attached, so a recycled row
		// shows this bean's state rather than the previous one's.
		holder.mCheckBox.setChecked(bean.isStatus());
		holder.mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The listener captures this row's bean, so a toggle is written back to
						// the data and survives the row being recycled.
						bean.setStatus(isChecked);
					}
				});
	}

	@Override
	public int getAdapterItemCount() {

		// A null list counts as empty.
		return mData != null ? mData.size() : 0;
	}

	public void setData(List<CourierCompanyBean> mData) {
		// Only the reference is swapped; the caller must notify the adapter for rows to redraw.
		this.mData = mData;
	}

	// 点击事件
	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener, View.OnLongClickListener {

		public TextView name;
		public CircularImage pic;
		public CheckBox mCheckBox;

		public ViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				name = (TextView) itemView.findViewById(R.id.name);
				pic = (CircularImage) itemView.findViewById(R.id.pic);
				mCheckBox = (CheckBox) itemView.findViewById(R.id.mCheckBox);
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
