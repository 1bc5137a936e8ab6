/*
 * Callback for a scan, given either the decoded ZXing Result with its Bundle or the exception that
 * ended it.
 */
package com.melsanor.scancode.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

public interface ScanListener
{
	void scanResult(Result result, Bundle bundle);
	
	void scanError(Exception e);
}
