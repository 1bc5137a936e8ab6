// Stand-in for the Baidu cloud push SDK's PushManager (no push SDK is served): keeps the push state and the
// ids it hands out in its own prefs, and delivers bind results and messages to the app's receiver by a
// broadcast to the app's package, as the SDK does. deliverMessage is what the push cloud would send.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	static final String EXTRA_METHOD = "method";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
	}

	private static String id(SharedPreferences prefs, String key) {
		String id = prefs.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, id).apply();
		}
		return id;
	}

	public static void startWork(Context context) {
		SharedPreferences prefs = prefs(context);
		prefs.edit().putBoolean("enabled", true).apply();
		send(context, new Intent(ACTION_RECEIVE).putExtra(EXTRA_METHOD, "bind")
				.putExtra("appid", id(prefs, "appid"))
				.putExtra("user_id", id(prefs, "user_id"))
				.putExtra("channel_id", id(prefs, "channel_id"))
				.putExtra("request_id", UUID.randomUUID().toString()));
	}

	public static void stopWork(Context context) {
		prefs(context).edit().putBoolean("enabled", false).apply();
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean("enabled", false);
	}

	/** Delivers a message to the app as the push cloud would; dropped while push is stopped. */
	public static void deliverMessage(Context context, String message) {
		if (isPushEnabled(context)) {
			send(context, new Intent(ACTION_RECEIVE).putExtra(EXTRA_METHOD, "message").putExtra("message", message));
		}
	}

	private static void send(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}
}
