package com.example.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds the one progress dialog that a web-service call shows; every callback dismisses it.
 */
public class ProgressDialogUtils {
	private static ProgressDialog mProgressDialog;

	public static void showProgressDialog(Context context, CharSequence message) {
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(context, "", message);
	}

	public static void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
