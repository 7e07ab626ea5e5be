package com.velmerix.wpweathertw;

import android.app.AlertDialog;
import android.content.Context;

public class Alerts {

	/**
	 * Shows a message with an OK button that only closes it.
	 */
	public static void showAlert(String title, String message, Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		// AlertDialog dismisses itself after any button click, so the listener needs no action.
		builder.setPositiveButton("OK", new EmptyOnClickListener());
		builder.show();
	}
}
