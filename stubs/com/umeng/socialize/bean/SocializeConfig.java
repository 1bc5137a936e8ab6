// Stand-in for the umeng social SDK's SocializeConfig: the platforms the share board offers.
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.values());

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = Arrays.asList(platforms);
	}

	public void setPlatformOrder(SHARE_MEDIA... order) {
		this.platforms = Arrays.asList(order);
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}
}
