/*
 * Fixed Chinese error texts for an exception, an unknown error, an unavailable network and a
 * network failure, kept as shared constants.
 */
package com.cyvovik.apps.courier.common;

public class ErrorMsg {
    public static final String EXCEPTION = "发生异常";
    public static final String UNKNOWN = "发生未知错误";
    public static final String NETWORK_NOT_AVAILABLE = "当前网络不可用，请检查网络";
    public static final String NETWORK_EXCEPTION = "网络异常";
}
