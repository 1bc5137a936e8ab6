// Stand-in for xUtils 2's HttpHandler: cancels the xUtils 3 request it wraps.
package com.lidroid.xutils.http;

import org.xutils.common.Callback;

public class HttpHandler<T> {
	private final Callback.Cancelable cancelable;

	public HttpHandler(Callback.Cancelable cancelable) {
		this.cancelable = cancelable;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelable.cancel();
		return cancelable.isCancelled();
	}
}
