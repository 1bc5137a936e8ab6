/*
 * Receives Baidu push callbacks. onBind stores the push user and channel ids in preferences and,
 * if someone is signed in, registers them with the server. onMessage saves each message with
 * PushMsgDb and posts a notification that opens PushMsgRecordActivity.
 */
package com.cyvovik.apps.courier.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import cn.seltelor.utils.AppUtil;
import cn.seltelor.utils.PreferenceUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cyvovik.apps.courier.MainApplication;
import com.cyvovik.apps.courier.R;
import com.cyvovik.apps.courier.activity.PushMsgRecordActivity;
import com.cyvovik.apps.courier.api.ServerApi;

/**
 * 推送消息接收
 */
public class PushReceiver extends PushMessageReceiver {
	public static final String KEY_PUSH_USER_ID = "key_push_user_id";
	public static final String KEY_PUSH_CHANNEL_ID = "key_push_channel_id";
	private static final String CHANNEL_ID = "push";

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// A failed bind returns before saving, so ids from an earlier successful bind stay in
		// preferences.
		if (errorCode != 0) {
			return;
		}
		PreferenceUtils.setPrefString(context, KEY_PUSH_USER_ID, userId);
		PreferenceUtils.setPrefString(context, KEY_PUSH_CHANNEL_ID, channelId);
		if (MainApplication.isLogin()) {
			// 绑定结果无需处理
			ServerApi.bindPushService(new Handler(), MainApplication.getUserBean().getKey(), userId, channelId);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// The database row id serves as both the PendingIntent request code and the notification
		// id, so each message gets its own notification instead of replacing the last one. A
		// failed insert gives -1 here.
		int id = (int) PushMsgDb.save(context, message);

		Intent intent = new Intent(context, PushMsgRecordActivity.class);
		intent.putExtra("backToWelcomePage", "true");
		// NEW_TASK is required because the activity is started from a receiver context rather than
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// From API 26, notifications need a channel. Creating a channel that already exists
			// with the same id does not add a second one.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_default).setContentTitle(AppUtil.getApplicationName(context))
				.setContentText(message).setContentIntent(pi).setAutoCancel(true);
		// getNotification() is build(), also on API 14-15
		nm.notify(id, builder.getNotification());
	}
}
