/*
 * Shows ActivityMain.statusText in a dialog. The button has no listener, so pressing it only
 * closes the dialog.
 */
package com.tencent.jni;

import android.app.AlertDialog;

import com.tencent.main.ActivityMain;

public class UpdateRunnable implements Runnable {

	private JNIInterface mJNIInterface;

	public UpdateRunnable(JNIInterface jniInterface) {
		mJNIInterface = jniInterface;
	}

	public void run() {
		new AlertDialog.Builder(mJNIInterface.mActivity).setMessage(ActivityMain.statusText)
				.setPositiveButton("确定", null).show();
	}
}
