// Stand-in for xUtils 2's HttpUtils: downloads hand on to xUtils 3 (org.xutils.x.http()).
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

public class HttpUtils {
	private int retryCount = 2;
	private PriorityExecutor executor = new PriorityExecutor(3, true);

	public HttpUtils configRequestRetryCount(int count) {
		retryCount = count;
		return this;
	}

	public HttpUtils configRequestThreadPoolSize(int size) {
		executor.setPoolSize(size);
		return this;
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(target);
		params.setAutoResume(autoResume);
		params.setAutoRename(autoRename);
		params.setMaxRetryCount(retryCount);
		params.setExecutor(executor);
		return new HttpHandler<File>(x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				callBack.onLoading(total, current, !isDownloading);
			}

			@Override
			public void onSuccess(File result) {
				callBack.onSuccess(new ResponseInfo<File>(result));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A cause with no message gives the text "null", because String.valueOf is applied
				// to the null message.
				callBack.onFailure(new HttpException(ex), String.valueOf(ex.getMessage()));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		}));
	}
}
