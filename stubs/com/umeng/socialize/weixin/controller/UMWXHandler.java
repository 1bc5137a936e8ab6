// Stand-in for the umeng social SDK's UMWXHandler: the WeChat (or moments) platform; nothing to set up here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setTitle(String title) {
	}
}
