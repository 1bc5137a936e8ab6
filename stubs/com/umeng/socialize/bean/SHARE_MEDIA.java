// Stand-in for the umeng social SDK's SHARE_MEDIA: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT
}
