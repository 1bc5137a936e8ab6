/*
 * Shows a title-less dialog with a title, a message and two buttons, each of which closes the
 * dialog and then calls its own listener.
 */
package com.cyvovik.customdialoglib.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvovik.apps.courier.R;

public class AlertDialogUtils {

	public static void displayMyAlertChoice(Context context, String title, String msg,
			String okText, final View.OnClickListener ok, String cancelText,
			final View.OnClickListener cancel) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert_choice);
		((TextView) dialog.findViewById(R.id.alert_title)).setText(title);
		((TextView) dialog.findViewById(R.id.alert_msg)).setText(msg);
		Button okButton = (Button) dialog.findViewById(R.id.alert_ok);
		okButton.setText(okText);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs. Both listeners must be
				// non-null because each click calls them without a check.
				dialog.dismiss();
				ok.onClick(v);
			}
		});
		Button cancelButton = (Button) dialog.findViewById(R.id.alert_cancel);
		cancelButton.setText(cancelText);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancel.onClick(v);
			}
		});
		dialog.show();
	}
}
