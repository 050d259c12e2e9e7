/*
 * Supplies extra crash-report data: the text message is fetched from native code through
 * GetCrashContent, and no binary data is ever attached.
 */
package com.tencent.qqgame.qqhlupwvga;

import android.util.Log;

import com.tsf4g.apollo.report.ICrashListener;

public class ICrashListenerImpl implements ICrashListener {

	public static native String GetCrashContent();
	
	@Override
	public String OnCrashExtMessageNotify() {
		Log.i("Crash","OnCrashExtMessageNotify");
		return GetCrashContent();
	}
	
	@Override
	public byte[] OnCrashExtDataNotify() 
	{
		return null;
	}

}
