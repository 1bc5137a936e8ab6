// Stand-in for the umeng social SDK's SmsHandler (the SMS platform; nothing to set up here).
package com.umeng.socialize.sso;

public class SmsHandler {
	public void addToSocialSDK() {
	}
}
