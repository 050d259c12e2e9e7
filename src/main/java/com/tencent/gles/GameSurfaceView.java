package com.tencent.gles;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.main.GLEventListener;

/**
 * The game's view. Its holder's callbacks and the window focus go to the render thread, which it
 * creates and starts.
 */
public class GameSurfaceView extends SurfaceView
  implements SurfaceHolder.Callback
{
  private GLThread glThread;

  public GameSurfaceView(Context paramContext, GLEventListener paramListener)
  {
    super(paramContext);
    getHolder().addCallback(this);
    this.glThread = new GLThread(this, (Activity)paramContext, paramListener);
    this.glThread.start();
  }

  public GLThread getGLThread()
  {
    return this.glThread;
  }

  public void surfaceCreated(SurfaceHolder paramSurfaceHolder)
  {
    this.glThread.onSurfaceAvailable();
  }

  public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
  {
    this.glThread.setViewSize(paramInt2, paramInt3);
  }

  public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
  {
    this.glThread.onSurfaceDestroyed();
  }

  @Override
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    super.onWindowFocusChanged(paramBoolean);
    this.glThread.onFocusChanged(paramBoolean);
  }

  public void onPause()
  {
    this.glThread.pause();
  }

  public void onResume()
  {
    this.glThread.resumeRendering();
  }
}
