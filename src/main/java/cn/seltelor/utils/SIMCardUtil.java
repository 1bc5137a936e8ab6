/*
 * Reads the device identifier and the subscriber ID from the telephony service. A null result or
 * any thrown exception, such as a SecurityException when permission is missing, becomes an empty
 * string.
 */
package cn.seltelor.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardUtil {

	private static TelephonyManager getManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getDeviceId(Context context) {
		try {
			String id = getManager(context).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			String imsi = getManager(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}
}
