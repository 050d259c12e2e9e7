/*
 * Holds process-wide Android handles, taken once from an Activity by init, and exposes them
 * through static getters for display, version, device and permission queries. init must run first,
 * because GetPackageName, GetGameVersion, installApk, checkApk and hasPermssions (on API 23 and
 * later) read the static fields it fills. init also starts the timer, network and directory
 * singletons after the context is stored, since NetworkTypeTranlate's constructor registers its
 * receiver through getAppContext. GetDeviceIMEI falls back to a random zero-padded 16-digit string
 * when no telephony id can be read.
 */
package com.tencent.qgame.apn;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.qgame.device.QGDeviceService;
import com.tencent.qgame.dir.ApkfileChecker;
import com.tencent.qgame.dir.InstallApk;
import com.tencent.qgame.dir.QGDir;
import com.tencent.qgame.timer.QGTimer;

import java.text.DecimalFormat;
import java.util.Random;

public class Global
{
	/**
	 * Created eagerly at class load, so g() returns the same instance on every call.
	 */
	private static Global instance = new Global();
	/**
	 * Set on the first accepted init, so any later call is ignored even if it passes a different
	 * context or view.
	 */
	private boolean mInit;

	private static Application mApplication;
	private static Context mApplicationContext;
	private static Activity mActivity;
	private static PackageManager mPackageManager;
	public static boolean ms_bKillSelfAfterInstall = false;

	private Global()
	{
		mInit = false;
	}

	public static Global g()
	{
		return instance;
	}

	public static void SetKillSelfAfterInstall(boolean KillSelfAfterInstall)
	{
		ms_bKillSelfAfterInstall = KillSelfAfterInstall;
	}

	public void init(Context context, GLSurfaceView glView)
	{
		// A null context is skipped without setting mInit, so a later call with a real context
		// still initialises.
		if(!(context == null || mInit))
		{
			mInit = true;

			mApplicationContext = context.getApplicationContext();
			// The context must be an Activity; any other Context makes this cast throw.
			mActivity = (Activity) context;
			mApplication = mActivity.getApplication();

            mPackageManager = mActivity.getPackageManager();

			// The window size is read only here, so GetScreenWidth and GetScreenHeight return 0
			// before init.
			Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			defaultDisplay.getMetrics(metrics);
			windowWidth = metrics.widthPixels;
			windowHeight = metrics.heightPixels;

			// If READ_PHONE_STATE is granted only after init, sTelephonyMgr stays null and
			// GetDeviceIMEI takes its random fallback.
			if (hasPermssions(Manifest.permission.READ_PHONE_STATE))
			{
				sTelephonyMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			}

			// Runs after mApplicationContext is set, because loading NetworkTypeTranlate builds
			// its singleton, which registers a receiver through getAppContext().
			QGTimer.g().init(glView);
            NetworkTypeTranlate.g();
            QGDir.g();
		}
	}

	public Context getAppContext()
	{
		return mApplicationContext;
	}

	private static int windowWidth = 0;
	private static int windowHeight = 0;
	private static TelephonyManager sTelephonyMgr = null;

	//获取游戏窗口的宽度
	public static int GetScreenWidth()
	{
		return windowWidth;
	}

	//获取游戏窗口的高度
	public static int GetScreenHeight()
	{
		return windowHeight;
	}

	//获取游戏程序的版本号
	public static String GetGameVersion()
	{
		// Returns null when the lookup fails for any reason; the exception is caught, including
		// the one thrown if init has not run yet.
		String szVer = null;
		PackageInfo packageinfo = null;
		try {
			packageinfo = mPackageManager.getPackageInfo(GetPackageName(), 0);
			szVer = packageinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return szVer;
	}

	public static String GetPackageName()
	{
		return mApplication.getPackageName();
	}

	public static String GetDeviceIMEI()
	{
		StringBuffer deviceId = new StringBuffer("");
		// An id is used only when the permission is granted now and a TelephonyManager was
		// obtained at init.
		if (hasPermssions(Manifest.permission.READ_PHONE_STATE))
		{
			if (sTelephonyMgr != null)
			{
				String szImei = sTelephonyMgr.getDeviceId();
				if (szImei != null)
				{
					deviceId.append(szImei);
				}
			}
		}

		// No IMEI available: fall back to a random 16-digit id
		if(deviceId.length() == 0)
		{
			Random rand = new Random(System.currentTimeMillis());
			// The remainder keeps abs(d) to at most 16 digits. For example, "123456789012" is
			// padded to "0000123456789012". The id is not stored, so separate calls can return
			// different ids.
			long d = rand.nextLong() % 9999999999999999L;
			DecimalFormat df = new DecimalFormat("0");
			deviceId.append(df.format(Math.abs(d)));
			for(int i = deviceId.length(); i < 16; i++)
			{
				deviceId.insert(0, '0');
			}
		}
		return deviceId.toString();
	}

	/**
	 * Each call starts a new thread, so the caller does not wait on InstallApk; the Activity
	 * stored by init is passed to it.
	 */
	public static void installApk( final String file, final String packageName,final String updateWay, final String checkFlag)
	{
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                InstallApk install = new InstallApk(mActivity, packageName, file, updateWay, checkFlag);
                install.install();
            }
        });
        th.start();
	}

	public static void checkApk(final String apkUrl)
	{
		ApkfileChecker apkfileChecker = new ApkfileChecker(mApplicationContext, apkUrl);
		apkfileChecker.asynCheckApkFileValidity();
	}

	public static String GetSystemVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * Does nothing before init, because the application context is still null.
	 */
	public static void OnSystemReady()
	{
		if(mApplicationContext != null) {
			QGDeviceService.g().init(mApplicationContext);
		}
	}

	/**
	 * Below API 23 there are no runtime permissions, so the result is always true. Otherwise it
	 * stops at the first permission not granted and returns false. An empty argument list returns
	 * true.
	 */
	public static boolean hasPermssions(String... permission)
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			return true;
		}

		for(String pe : permission)
		{
			if(mApplicationContext.checkSelfPermission(pe) != PackageManager.PERMISSION_GRANTED)
			{
				Log.i("permission", "no permission: " + pe);
				return false;
			}

			Log.i("permission", "has permission: " + pe);
		}
		Log.i("permission", "has permission.");
		return true;
	}

	public static String GetDeviceName()
	{
		return Build.MODEL;
	}

	public static String GetAddrByName(String domain)
    {
        MSDKDnsResolver resolver = MSDKDnsResolver.getInstance();
        return resolver.getAddrByName(domain);
    }
}
