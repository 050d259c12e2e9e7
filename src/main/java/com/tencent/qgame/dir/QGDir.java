/*
 * Tracks external storage for native code. A single lazily created instance registers itself as a
 * receiver for media mount and removal broadcasts. At creation and on each broadcast it pushes the
 * availability flag and the storage path to native setters. Creation also hands native code the
 * app's cache directory, and its files directory as both the writable and the app path. getSdpath
 * is static and usable without the instance, but it needs Global's app context to be set.
 */
package com.tencent.qgame.dir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import com.tencent.qgame.apn.Global;

import java.io.File;

public class QGDir extends BroadcastReceiver {
	private static QGDir	instance	= null;
	private static Object lock = new Object();
	
	// 获取sd扩展卡的绝对路径
	public static String getSdpath() {
		// "" is returned when the app has no external files dir; otherwise a HappyGame subfolder
		// is created if missing and its path is returned without a trailing slash.
		String rtn = "";
		File file = Global.g().getAppContext().getExternalFilesDir(null);
		if (file == null) {
			Log.e("QGDir", "can't get external files dir.");
			return rtn;
		}
		
		rtn = file.getPath() + "/HappyGame";
		File f = new File(rtn);
		if (!f.exists()) {
			f.mkdir();
		}
		return rtn;
	}

	private QGDir(){
		// Registered before the state is read, so a mount change arriving during setup still
		// reaches onReceive.
		registerSDMonitor();

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File fileExt = Global.g().getAppContext()
					.getExternalFilesDir(null);
			if (fileExt != null) {
				Log.d("QGDir", "sdPath=" + fileExt.toString() + "/");
				// The path passed on has "/HappyGame/" appended, unlike the fileExt path that is
				// logged.
				setSDPath(getSdpath() + "/");
				notifySDState(true);	
			}
			else
				notifySDState(false);
		}
		else{
			notifySDState(false);
		}
		setMediaPath();
	}

	private void setMediaPath() {
		if (Global.g().getAppContext() != null) {
			// Paths given to native code end with a slash, matching the sd path set in the
			// constructor and in onReceive.
			String cachePath = Global.g().getAppContext().getCacheDir().getAbsolutePath() + "/";
			Log.d("QGDir", "cachePath=" + cachePath);
			setCachePath(cachePath);
	        
			cachePath = Global.g().getAppContext().getFilesDir().getAbsolutePath() + "/";
			Log.d("QGDir", "filesPath=" + cachePath);
			setWritablePath(cachePath);
			setAppPath(cachePath);
		}
	}
	
	private void registerSDMonitor(){
        IntentFilter intentFilter=new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        try {
        	// Registered on the application context; if registration fails, only the state pushed
        	// by the constructor reaches native code.
        	Global.g().getAppContext().registerReceiver(this, intentFilter);
        } catch (Exception e) {
        	// registration failures are ignored
        }
	}
	
	public static QGDir g() {
		
		// The second check under lock makes the constructor, and with it the receiver
		// registration, run at most once.
		if (instance == null)
		{
			synchronized(lock)
			{
				if (instance == null)
					instance	= new QGDir();
			}
		}
		
		return instance;
	}


    @Override
    public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A mount recomputes and resends the path before flagging storage available; every other
		// registered action only reports storage as unavailable.
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)){
			setSDPath(getSdpath() + "/");
			notifySDState(true);
		}
		else
		{
			notifySDState(false);
		}
    }	
    
    private native static void notifySDState(boolean bAvailable);
    private native static void setSDPath(String sdpath);
    private native static void setWritablePath(String writablePath);
    private native static void setCachePath(String cachePath);
    private native static void setAppPath(String appPath);
}
