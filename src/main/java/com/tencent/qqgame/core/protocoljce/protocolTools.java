package com.tencent.qqgame.core.protocoljce;

import android.util.Log;

/**
 * Log output of the hall protocol and network code.
 */
public class protocolTools {

	private static final String TAG = "protocolTools";

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
