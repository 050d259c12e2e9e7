/*
 * Turns the surface holder's lifecycle, its size changes, window focus and the activity's pause
 * and resume into calls on one render thread. The view creates that thread and starts it as soon
 * as it is constructed. Every callback goes straight to the thread; the view keeps no state of its
 * own.
 */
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

  public GameSurfaceView(Context context, GLEventListener listener)
  {
    super(context);
    getHolder().addCallback(this);
    // The cast needs the context to be an Activity. The holder callback is registered first, so
    // surfaceCreated cannot fire before the thread exists.
    this.glThread = new GLThread(this, (Activity)context, listener);
    this.glThread.start();
  }

  public GLThread getGLThread()
  {
    return this.glThread;
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
    this.glThread.onSurfaceAvailable();
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    this.glThread.setViewSize(width, height);
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    this.glThread.onSurfaceDestroyed();
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus)
  {
    super.onWindowFocusChanged(hasWindowFocus);
    this.glThread.onFocusChanged(hasWindowFocus);
  }

  /**
   * The activity has to forward its own onPause and onResume calls here.
   */
  public void onPause()
  {
    this.glThread.pause();
  }

  public void onResume()
  {
    this.glThread.resumeRendering();
  }
}
