/*
 * Downloads a batch of URLs into one directory through a shared xUtils HttpUtils, behind a dimmed
 * progress dialog whose cancel button cancels the batch's requests. Each file is saved under the
 * MD5.Md5 value of its URL plus the URL's extension, first as a ".tmp" file that is renamed on
 * success. A file already present under the final name is reported as done without any request.
 * Results reach the caller's Handler as what 200 or 500, with the URL as obj. All state lives in
 * one lazily created instance, so each download call replaces the activity, dialog and handler set
 * of the previous one.
 */
package com.cyvovik.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.seltelor.utils.LogUtil;
import cn.seltelor.utils.MD5;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyvovik.apps.courier.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DownloadUtil {

	/**
	 * Created on first use by getInstance and kept in a static field.
	 */
	private static DownloadUtil mInstace;

	/**
	 * Holds the requests of the current batch; it is cleared on each download call and walked by
	 * the cancel button.
	 */
	private HashSet<HttpHandler<File>> mHandlerSet = new HashSet<HttpHandler<File>>();
	/**
	 * Passed to HttpHandler.cancel when the user cancels; false unless a caller sets it.
	 */
	private boolean mayInterruptIfRunning = false;

	private List<String> mDownloadUrls;
	private List<String> mDestination;
	private final static HttpUtils httpUtils = new HttpUtils();
	private Activity mActivity;
	private Dialog mDialogProgress;
	private ProgressBar mProgressBar;
	private TextView mpercent;// 下载进度百分比

	static {
		// One retry per request and at most 10 requests at once, shared by every batch.
		httpUtils.configRequestRetryCount(1);
		httpUtils.configRequestThreadPoolSize(10);
	}

	public static DownloadUtil getInstance() {
		if (null == mInstace) {
			mInstace = new DownloadUtil();
		}
		return mInstace;
	}

	/**
	 * 要下载的文件列表
	 * 
	 * @param mHandler
	 *            下载完成返回的handler
	 * @param act
	 *            显示下载进度框的Activity
	 * @param mDownloadUrls
	 *            要下载的url
	 * @param savePath
	 *            保存的路径
	 */
	public void download(final Handler mHandler, Activity act,
			List<String> mDownloadUrls, final String savePath) {
		this.mActivity = act;
		this.mDownloadUrls = mDownloadUrls;

		mDestination = new ArrayList<String>();
		// mDestination is a separate copy of the URL list, and the loop below iterates over it.
		for (int i = 0; i < mDownloadUrls.size(); i++) {
			mDestination.add(mDownloadUrls.get(i));
		}
		showDownloadProgress();
		// This is cleared before new requests are added so that the cancel button only touches
		// this batch.
		mHandlerSet.clear();// 要先清空
		for (int i = 0; i < mDestination.size(); i++) {
			final String url = mDestination.get(i);
			// The extension is the text from the URL's last dot, e.g. ".../a.png?x=1" gives
			// ".png?x=1". URLs must contain a dot, because lastIndexOf returns -1 otherwise and
			// substring fails.
			final String filename = MD5.Md5(url)
					+ url.substring(url.lastIndexOf('.'));
			File downloadFile = new File(savePath, filename);
			// The check is on the final name, not the ".tmp" file, so only files that finished and
			// were renamed are skipped.
			if (!downloadFile.exists()) {
				HttpHandler<File> mHttpHandler = httpUtils.download(url,
						downloadFile.getAbsolutePath() + ".tmp", false, false,
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								Message msg = mHandler.obtainMessage(200, url);
								msg.sendToTarget();
								LogUtil.showPrint("onSuccess responseInfo.result="
										+ responseInfo.result.getAbsolutePath());
								// The ".tmp" file gets its final name here; only after that will a
								// later batch skip this URL.
								responseInfo.result.renameTo(new File(savePath,
										filename));
							}

							@Override
							public void onFailure(HttpException error,
									String errorMsg) {
								LogUtil.showPrint("onFailure errorMsg=" + errorMsg);
								Message msg = mHandler.obtainMessage(500, url);
								msg.sendToTarget();
							}
						});
				mHandlerSet.add(mHttpHandler);
			} else {
				// An existing file is reported as 200 through the same Handler message path as a
				// network result.
				Message msg = mHandler.obtainMessage(200, url);
				msg.sendToTarget();
			}
		}
	}

	/**
	 * 显示下载中的样式
	 * 
	 */
	private void showDownloadProgress() {
		mDialogProgress = new Dialog(mActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		mDialogProgress.setContentView(R.layout.download_progress);
		Window window = mDialogProgress.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.3f;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mProgressBar = (ProgressBar) mDialogProgress
				.findViewById(R.id.download_progress_bar);
		mpercent = (TextView) mDialogProgress
				.findViewById(R.id.download_progress_percent);
		Button cancleBtn = (Button) mDialogProgress
				.findViewById(R.id.download_progress_cancel);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog and cancels every request recorded for this batch, passing
				// mayInterruptIfRunning.
				mDialogProgress.dismiss();
				if (null != mHandlerSet)
					for (HttpHandler<File> mHttpHandler : mHandlerSet) {
						if (null != mHttpHandler)
							mHttpHandler.cancel(mayInterruptIfRunning);
					}
			}
		});
		// The back key does not close the dialog; the cancel button, or a caller using
		// getDialogProgress, must do it.
		mDialogProgress.setCancelable(false);
		mDialogProgress.show();
	}

	/**
	 * Exposed so callers can drive the progress bar and percent text; this class never updates
	 * them itself.
	 */
	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public List<String> getDownloadUrls() {
		return mDownloadUrls;
	}

	public List<String> getDestination() {
		return mDestination;
	}

	public Dialog getDialogProgress() {
		return mDialogProgress;
	}

	public boolean isMayInterruptIfRunning() {
		return mayInterruptIfRunning;
	}

	public void setMayInterruptIfRunning(boolean mayInterruptIfRunning) {
		this.mayInterruptIfRunning = mayInterruptIfRunning;
	}

	public TextView getMpercent() {
		return mpercent;
	}

}
