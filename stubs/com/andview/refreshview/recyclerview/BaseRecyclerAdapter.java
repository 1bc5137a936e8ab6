// Stand-in for XRefreshView's BaseRecyclerAdapter: a RecyclerView adapter whose rows are all items.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	public abstract VH getViewHolder(View view);

	public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

	public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

	public abstract int getAdapterItemCount();

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row is built and bound with isItem true here, while XRefreshView's own adapter
		// also makes header and footer rows with isItem false.
		return onCreateViewHolder(parent, viewType, true);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		onBindViewHolder(holder, position, true);
	}

	@Override
	public int getItemCount() {
		return getAdapterItemCount();
	}
}
