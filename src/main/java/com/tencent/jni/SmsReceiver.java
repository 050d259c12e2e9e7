package com.tencent.jni;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.gles.GLThread;

/**
 * Receives the result of the message that ufoSendMessage sent, tells the game and unregisters itself.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		GLThread.ufoOnMessageSent(getResultCode() == Activity.RESULT_OK);
		context.unregisterReceiver(this);
	}
}
