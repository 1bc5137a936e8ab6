package cn.seltelor.utils;

import android.util.Log;

/**
 * log日志输出工具类
 *
 */
public class LogUtil {

	/**
	 * 是否显示log标志
	 */
	private static boolean showLog = false;

	/**
	 * 输出对象信息
	 *
	 * @param message
	 *            要输出的对象信息log
	 */
	public static void showPrint(String message) {
		// Logging is off by default; null messages are dropped even when on.
		if (showLog && message != null)
			System.out.println(message);
	}

	/**
	 * 输出日志信息
	 * @param title 日志标签
	 * @param message 日志信息
	 */
	public static void showLog(String title, String message) {
		// A null title is skipped, but a null message still reaches Log.i.
		if (showLog && title != null)
			Log.i(title, message);
	}

	/**
	 * 是否显示log的方法
	 */
	public static boolean isShowLog() {
		return showLog;
	}

	/**
	 * 设置是否显示log的方法
	 *
	 * @param showMethod
	 *            显示为true，不显示为false
	 */
	public static void setShowLog(boolean showMethod) {
		// Static flag, so it switches logging for every caller at once.
		LogUtil.showLog = showMethod;
	}

}
