package com.tencent.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.tencent.gles.GLThread;
import com.tencent.jni.JNIInterface;

import java.util.function.BooleanSupplier;

import libqqgame.GameLibrary;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts ActivityMain as Android would and plays the window system: the game view's surface is
 * created and sized and the window gains focus. Then the render loop runs until close().
 */
public final class RunningGame
{
  public final ActivityController<ActivityMain> controller;
  public final ActivityMain activity;

  private RunningGame(ActivityController<ActivityMain> controller)
  {
    this.controller = controller;
    this.activity = controller.get();
  }

  public static RunningGame start()
  {
    return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
  }

  public static RunningGame start(Intent intent)
  {
    RunningGame game = launch(intent);
    if (game.activity.glView != null)
      game.showSurface();
    return game;
  }

  /** Creates, starts and resumes the activity; the game view has no surface yet. */
  public static RunningGame launch(Intent intent)
  {
    GameLibrary.jniInterface = null;
    return new RunningGame(Robolectric.buildActivity(ActivityMain.class, intent).setup());
  }

  /** The surface is created and sized, the window gains focus; returns once ufoInit has run. */
  public void showSurface()
  {
    for (SurfaceHolder.Callback callback : surfaceCallbacks())
    {
      callback.surfaceCreated(this.activity.glView.getHolder());
      callback.surfaceChanged(this.activity.glView.getHolder(), PixelFormat.RGBA_8888, ActivityMain.screenWidth, ActivityMain.screenHeight);
    }
    this.controller.windowFocusChanged(true);
    await("ufoInit");
    while (!glThread().isInitialized())
      Thread.yield();
  }

  public Iterable<SurfaceHolder.Callback> surfaceCallbacks()
  {
    return ((ShadowSurfaceView) shadowOf(this.activity.glView)).getFakeSurfaceHolder().getCallbacks();
  }

  public GLThread glThread()
  {
    return this.activity.glView.getGLThread();
  }

  public JNIInterface jni()
  {
    return (JNIInterface) GameLibrary.jniInterface;
  }

  /** Runs what is queued on the main looper. */
  public void idle()
  {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Waits up to five seconds for the game library to record a call that starts with the prefix. */
  public void await(String prefix)
  {
    awaitThat(prefix, () -> recorded(prefix));
  }

  /**
   * Waits up to five seconds (a thousand sleeps of 5 ms) for the condition on what the game library
   * received. The sleeps are counted: this class is instrumented, and its clock does not move.
   */
  public static void awaitThat(String what, BooleanSupplier condition)
  {
    for (int sleeps = 0; !condition.getAsBoolean(); sleeps++)
    {
      if (sleeps == 1000)
        throw new AssertionError("the game library never received " + what + ": " + GameLibrary.recorded());
      sleep(5);
    }
  }

  public static void sleep(long millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (InterruptedException e)
    {
      throw new AssertionError(e);
    }
  }

  /** Whether the game library has received a call that starts with the prefix, in this test. */
  public static boolean recorded(String prefix)
  {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameLibrary.TAG))
      if (item.msg.startsWith(prefix))
        return true;
    return false;
  }

  /** Pauses the game, ends the render loop and destroys the activity. */
  public void close()
  {
    if (this.activity.glView != null)
    {
      this.controller.pause();
      if (this.glThread().isAlive())
        await("ufoPause");
      this.glThread().requestExitAndWait();
    }
    this.controller.stop().destroy();
  }
}
