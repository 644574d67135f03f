/*
 * Wraps the platform AlertDialog.Builder in a chained builder. Each setter passes its argument to
 * the wrapped builder and returns this, and createDialog builds the dialog from whatever was set.
 */
package com.evtetec.cars.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirmation dialog with a title, a message and two buttons.
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		/**
		 * Returns the AlertDialog made by the wrapped builder, not a CustomDialog; each call
		 * creates a new dialog.
		 */
		public Dialog createDialog() {
			return builder.create();
		}
	}
}
