package com.tencent.qgame.device;

import android.content.Context;

/**
 * Device service for the game library: Global.OnSystemReady hands it the application context,
 * which it keeps.
 */
public class QGDeviceService
{
	private static QGDeviceService instance = new QGDeviceService();
	private Context mContext;

	private QGDeviceService()
	{
	}

	public static QGDeviceService g()
	{
		return instance;
	}

	public void init(Context context)
	{
		mContext = context;
	}
}
