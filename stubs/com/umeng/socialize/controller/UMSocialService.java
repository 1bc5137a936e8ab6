// Stand-in for the umeng social SDK's UMSocialService: sends nothing; openShare reports a finished share
// on the first configured platform to the registered listeners.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private final SocializeEntity entity = new SocializeEntity();
	private final SocializeConfig config = new SocializeConfig();
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
		listeners.remove(listener);
	}

	/**
	 * These content setters keep nothing, since nothing is ever sent.
	 */
	public void setShareMedia(WeiXinShareContent media) {
	}

	public void setShareContent(String content) {
	}

	public void setShareImage(UMImage image) {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean forceShowBoard) {
		for (SocializeListeners.SnsPostListener l : new ArrayList<SocializeListeners.SnsPostListener>(listeners)) {
			l.onStart();
			// Success code 200 is reported on the first configured platform without showing a
			// board, whereas the umeng SDK lets the user pick a platform.
			l.onComplete(config.getPlatforms().get(0), 200, entity);
		}
	}
}
