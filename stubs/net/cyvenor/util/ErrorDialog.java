/*
 * Stand-in for the Cyvenor offer-wall SDK's error dialog: the message with an OK button that
 * closes the wall. The ad service is not rebuilt.
 */
package net.cyvenor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ErrorDialog {
	private final Activity activity;
	private final String message;

	public ErrorDialog(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public void show() {
		new AlertDialog.Builder(activity)
		.setMessage(message)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		})
		.create().show();
	}
}
