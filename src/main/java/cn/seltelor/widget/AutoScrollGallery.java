/*
 * Gallery of images that moves its selection forward by one item every three seconds while
 * attached to a window, wrapping from the last item back to the first. Items come from a
 * caller-supplied list; each element's string form is loaded into an ImageView by the image
 * loader. A Timer created on attach hands the next position to a Handler on the thread that built
 * the view, which applies it with setSelection. The selection listener then stores currentItem and
 * forwards the position to an optional listener. refresh notifies the adapter after setData so the
 * gallery redraws.
 */
package cn.seltelor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动滚动的Gallery
 *
 */
public class AutoScrollGallery extends Gallery {

	public interface OnItemSelectedListener {
		void onItemSelected(int position);
	}

	/**
	 * Delay before the first advance and the period between advances, in milliseconds.
	 */
	private static final long duration = 3000L;

	private Context mContext = null;

	private GalleryAdapter mAdapter = null;
	private List mData = null;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	/**
	 * Volatile because the timer thread reads it while the UI thread writes it.
	 */
	private volatile int currentItem = 0;

	private OnItemSelectedListener mOnItemSelectedListener = null;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The count is checked again because the data may have shrunk between posting and
			// handling.
			if (msg.what < getAdapterCount())
				setSelection(msg.what);
			return true;
		}
	});

	public AutoScrollGallery(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Overload of the AdapterView method that only stores the callback; the listener installed in
	 * init calls it.
	 */
	public void setOnItemSelectedListener(final OnItemSelectedListener onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
	}

	private void init() {
		mAdapter = new GalleryAdapter();
		setAdapter(mAdapter);
		// Resolves to the inherited AdapterView setter, so currentItem follows every selection,
		// manual or automatic.
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currentItem = position;
				if (mOnItemSelectedListener != null) {
					mOnItemSelectedListener.onItemSelected(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mTimer = new Timer();
		// First tick one period after the gallery is shown, then every 3000 ms, until it is
		// detached from the window.
		mTimer.scheduleAtFixedRate(new AutoScrollTimerTask(), new Date(System.currentTimeMillis() + duration), duration);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A cancelled Timer cannot be rescheduled, so the next attach creates a new one.
		mTimer.cancel();
		mTimer = null;
	}

	private class AutoScrollTimerTask extends TimerTask {
		@Override
		public void run() {
			int count = getAdapterCount();
			if (count > 0) {
				// Wraps to the start, e.g. with 4 items position 3 goes to 0. Only the UI thread
				// writes currentItem, when the selection lands.
				handler.sendEmptyMessage((currentItem + 1) % count);
			}
		}
	}

	/**
	 * 设置数据源
	 */
	public void setData(List data) {
		mData = data;
	}

	public int getAdapterCount() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	/**
	 * 刷新UI界面
	 */
	public void refresh() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	public class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the list on each call; null data gives zero, which also stops the timer task
			// from posting.
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position; the data itself is read only in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled views carry their holder as the tag, so only new views create an ImageView.
			if (convertView == null) {
				holder = new ViewHolder();
				holder.img = new ImageView(mContext);
				convertView = holder.img;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(String.valueOf(mData.get(position)), holder.img);
			return convertView;
		}

		final class ViewHolder {
			ImageView img = null;
		}

	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
