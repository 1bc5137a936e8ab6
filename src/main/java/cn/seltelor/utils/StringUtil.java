/*
 * Null-safe emptiness check; whitespace-only strings count as non-empty.
 */
package cn.seltelor.utils;

public class StringUtil {

	public static boolean isEmpty(String target) {
		return target == null || target.equals("");
	}

}
