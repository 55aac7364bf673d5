package com.example.utils;

import android.app.ProgressDialog;

/**
 * Holds the one progress dialog that a web-service call shows; every callback dismisses it.
 */
public class ProgressDialogUtils {
	private static ProgressDialog mProgressDialog;

	public static void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
