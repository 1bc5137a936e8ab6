// Stand-in for the umeng social SDK's CircleShareContent: what is shared to WeChat moments.
package com.umeng.socialize.weixin.media;

public class CircleShareContent extends WeiXinShareContent {
}
