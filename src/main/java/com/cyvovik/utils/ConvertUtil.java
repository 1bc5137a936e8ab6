/*
 * Masks phone numbers and names for display; null or empty input gives "".
 */
package com.cyvovik.utils;

import android.text.TextUtils;

/**
 * 字段转换器
 */
public class ConvertUtil {

	/**
	 * 号码转换，第4到7位替换为****
	 */
	public static String convertPhone(String phone) {
		// Keeps indexes 0 to 2 and everything from index 7, with both cuts clamped to the length:
		// "12345678901" gives "123****8901" and "12345" gives "123****".
		return !TextUtils.isEmpty(phone) ? phone.substring(0, Math.min(3, phone.length())) + "****"
				+ phone.substring(Math.min(7, phone.length())) : "";
	}

	/**
	 * 姓名转换 *三
	 */
	public static String convertName(String name) {
		return !TextUtils.isEmpty(name) ? "*" + name.substring(1) : "";
	}

}
