package com.tencent.qgame.timer;

import android.opengl.GLSurfaceView;

/**
 * The game's timer: Global.init hands it the game's view, which it keeps.
 */
public class QGTimer
{
	private static QGTimer instance = new QGTimer();
	private GLSurfaceView mView;

	private QGTimer()
	{
	}

	public static QGTimer g()
	{
		return instance;
	}

	public void init(GLSurfaceView view)
	{
		mView = view;
	}
}
