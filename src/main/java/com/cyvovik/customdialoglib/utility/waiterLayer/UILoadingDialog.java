/*
 * Shows a title-less dialog whose only content is a spinning ProgressBar padded by 16
 * density-independent pixels.
 */
package com.cyvovik.customdialoglib.utility.waiterLayer;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class UILoadingDialog extends Dialog {

	public UILoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ProgressBar progressBar = new ProgressBar(context);
		// Converts 16 dp to pixels. For example, density 2.0 gives 32 px and density 1.5 gives 24
		// px after truncation.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		progressBar.setPadding(padding, padding, padding, padding);
		setContentView(progressBar);
	}
}
