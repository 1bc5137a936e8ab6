// Stand-in for the umeng social SDK's WeiXinShareContent: what is shared to WeChat (the stand-in sends nothing).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent {
	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setShareImage(UMImage image) {
	}
}
