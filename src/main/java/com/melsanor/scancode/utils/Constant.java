/*
 * Intent extra keys and values that pick which code formats a scanner decodes and why the scan was
 * requested.
 */
package com.melsanor.scancode.utils;

public interface Constant
{
	public static final String REQUEST_SCAN_MODE = "ScanMode";
	/**
	 * 扫描全部类型 ，扫完返回结果 {@value}
	 */
	public static final int REQUEST_SCAN_MODE_ALL_MODE = 0x0300;
	/**
	 * 扫描二维码 ，扫完返回结果 {@value}
	 */
	public static final int REQUEST_SCAN_MODE_QRCODE_MODE = 0x0200;
	/**
	 * 扫描条形码 ，扫完返回结果{@value}
	 */
	public static final int REQUEST_SCAN_MODE_BARCODE_MODE = 0x0100;
	
	/**
	 * Key whose values are the REQUEST_SCAN_TYPE_ constants below.
	 */
	public static final String REQUEST_SCAN_TYPE = "type";
	
	/**
	 * 用户消费扫描
	 */
	public static final int REQUEST_SCAN_TYPE_COMMON = 0x000;
	/**
	 * 用户注册扫描
	 */
	public static final int REQUEST_SCAN_TYPE_REGIST = 0x001;
}
