/*
 * Message.what codes for async results; HomeFragment's handler treats 200 as success and 500 as
 * failure.
 */
package com.cyvovik.apps.courier.common;

public class HandlerCode {
    public final static int SUCCESS = 200;
    public final static int FAIL = 500;
}
