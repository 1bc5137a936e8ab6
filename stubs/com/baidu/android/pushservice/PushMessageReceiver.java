// Stand-in for the Baidu cloud push SDK's PushMessageReceiver (no push SDK is served): turns the
// broadcasts of the stand-in PushManager into the SDK's callbacks. errorCode 0 means success.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
		if ("bind".equals(method)) {
			onBind(context, 0, intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
		} else if ("message".equals(method)) {
			// Custom content is always null here, while the push SDK passes the message's own.
			onMessage(context, intent.getStringExtra("message"), null);
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);
}
