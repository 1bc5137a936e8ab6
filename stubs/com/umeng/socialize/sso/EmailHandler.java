// Stand-in for the umeng social SDK's EmailHandler (the e-mail platform; nothing to set up here).
package com.umeng.socialize.sso;

public class EmailHandler {
	public void addToSocialSDK() {
	}
}
