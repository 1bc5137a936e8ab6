/*
 * Starts or stops the Baidu push service to match the stored KEY_IS_PUSH preference.
 */
package com.cyvovik.apps.courier.push;

import android.content.Context;

import cn.seltelor.utils.PreferenceUtils;

import com.baidu.android.pushservice.PushManager;
import com.cyvovik.apps.courier.common.Contents;

/**
 * 推送开关
 */
public class PushHandle {

	public static void startOrStopPush(Context context) {
		// The default of true means push runs when the preference has never been written.
		if (PreferenceUtils.getPrefBoolean(context, Contents.KEY_IS_PUSH, true)) {
			PushManager.startWork(context);
		} else {
			PushManager.stopWork(context);
		}
	}
}
