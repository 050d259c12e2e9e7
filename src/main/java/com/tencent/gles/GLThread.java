/*
 * Runs the game's native render loop on its own thread and relays UI-thread state changes to it.
 * The loop starts EGL, waits for a surface, calls ufoInit, and then on each pass calls ufoRender,
 * swapping buffers when it returns nonzero. Focus, surface, pause, resume and size changes arrive
 * as flags set under the instance lock, followed by notify; the loop reads these flags at the
 * start of each pass. While suspended, the loop either keeps calling ufoRender or blocks in wait.
 * Key, touch and accelerometer input skip the flags and go straight to native code on the caller's
 * thread.
 */
package com.tencent.gles;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import com.tencent.jni.JNIInterface;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class GLThread extends Thread
{
  public Handler handler;
  /**
   * Static with one permit, so it is shared by every instance: a second GLThread blocks in run
   * until the first releases the permit in its finally block.
   */
  private static final Semaphore renderLock = new Semaphore(1);
  private EglHelper eglHelper;
  /**
   * Set on suspension below Froyo. On resume it makes the loop restart EGL and call
   * ufoContextCreated; during suspension it makes the loop call ufoContextDestroy and destroy the
   * surface.
   */
  private boolean contextLost;
  private GameSurfaceView surfaceView;
  private JNIInterface jniInterface;
  private Activity activity;
  private KeyguardManager keyguardManager;
  /**
   * Ends the main loop and also makes isSuspended return false, which releases every suspension
   * wait condition.
   */
  private boolean exitRequested;
  private boolean initialized;
  /**
   * Decides how the loop spends a suspension: true keeps calling ufoRender without swapping, false
   * blocks in wait.
   */
  private boolean renderable;
  private boolean surfaceReady;
  /**
   * Set by onFocusChanged and cleared once the loop has passed the loss to ufoLostFocus.
   */
  private boolean focusLost;
  private boolean focusGained;
  private boolean paused;
  /**
   * Set by resumeRendering so the loop calls ufoResume once when it leaves suspension.
   */
  private boolean resumePending;
  /**
   * Starts true, so the first pass of the main loop recreates the surface and reports the size. If
   * setViewSize has not run yet, that size is 0x0.
   */
  private boolean sizeDirty;
  private boolean surfaceAvailable;
  private int viewWidth;
  private int viewHeight;
  private ArrayList eventQueue;

  public static native boolean ufoAndroidSetAasset(AssetManager assetManager);

  public static native String ufoFileRootExt();

  public static native int ufoGameVersion();

  public static native void NotifyCancelDownLoadAPK();

  public static native int GetChannelID();

  /**
   * Does not start the thread. The JNIInterface built here from the activity, this thread and the
   * view is the object later handed to ufoInit.
   */
  public GLThread(GameSurfaceView surfaceView, Activity activity, Handler handler)
  {
    this.handler = handler;
    this.exitRequested = false;
    this.initialized = false;
    this.renderable = false;
    this.surfaceReady = true;
    this.focusLost = false;
    this.focusGained = false;
    this.paused = false;
    this.resumePending = false;
    this.sizeDirty = true;
    this.surfaceAvailable = false;
    this.viewWidth = 0;
    this.viewHeight = 0;
    this.eventQueue = new ArrayList();
    this.surfaceView = surfaceView;
    this.activity = activity;
    this.jniInterface = new JNIInterface(this.activity, this, this.surfaceView);
    this.keyguardManager = (KeyguardManager) this.activity.getSystemService(Context.KEYGUARD_SERVICE);
  }

  public Handler getHandler()
  {
    return this.handler;
  }

  /**
   * Input handlers like this one call native code directly on whatever thread delivers the event;
   * nothing is queued for the render thread.
   */
  public void onAccelerometer(double x, double y, double z, double timestamp)
  {
    ufoOnAccelerometer(x, y, z, timestamp);
  }

  public void onKeyUp(int keyCode)
  {
    ufoOnKeysUp(keyCode);
  }

  /**
   * Orders the reported size by the requested orientation. Landscape: (480, 800) becomes
   * 800x480. Any other orientation: (800, 480) becomes 480x800. Marks the size dirty so the loop
   * recreates the surface and resends it.
   */
  public void setViewSize(int width, int height)
  {
    synchronized (this)
    {
      if (this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        if (width > height) {
          this.viewWidth = width;
          this.viewHeight = height;
        } else {
          this.viewWidth = height;
          this.viewHeight = width;
        }
      } else if (width < height) {
        this.viewWidth = width;
        this.viewHeight = height;
      } else {
        this.viewWidth = height;
        this.viewHeight = width;
      }
      this.sizeDirty = true;
    }
  }

  public void onTouchUp(int x, int y, int pointerId)
  {
    ufoOnTouchUp(x, y, pointerId);
  }

  /**
   * A gain and a loss can both be pending. The loop applies a gain only when no loss is still
   * pending.
   */
  public void onFocusChanged(boolean hasFocus)
  {
    synchronized (this)
    {
      if (hasFocus) {
        this.focusGained = true;
      } else {
        this.focusLost = true;
      }
      notify();
    }
  }

  public void onSurfaceAvailable()
  {
    synchronized (this)
    {
      this.surfaceAvailable = true;
      notify();
    }
  }

  public void onKeyDown(int keyCode)
  {
    ufoOnKeysDown(keyCode);
  }

  public void onTouchDown(int x, int y, int pointerId)
  {
    ufoOnTouchDown(x, y, pointerId);
  }

  /**
   * Unlike requestExitAndWait, this does not call notify, so a loop blocked in wait sees the flag
   * only after some other call wakes it.
   */
  public void setExitRequested(boolean exitRequested)
  {
    this.exitRequested = exitRequested;
  }

  public void onSurfaceDestroyed()
  {
    synchronized (this)
    {
      this.surfaceAvailable = false;
      notify();
    }
  }

  public void onTouchMove(int x, int y, int pointerId)
  {
    ufoOnTouchMove(x, y, pointerId);
  }

  public void setRenderable(boolean renderable)
  {
    this.renderable = renderable;
  }

  /**
   * No notify here, because a running loop picks up the flag on its next pass through isSuspended.
   */
  public void pause()
  {
    synchronized (this)
    {
      this.paused = true;
    }
  }

  public void resumeRendering()
  {
    synchronized (this)
    {
      this.resumePending = true;
      this.paused = false;
      notify();
    }
  }

  /**
   * Wakes the loop so that a wait ends, then joins. If the join is interrupted, the interrupt flag
   * is restored on the calling thread.
   */
  public void requestExitAndWait()
  {
    synchronized (this)
    {
      this.exitRequested = true;
      notify();
    }
    try
    {
      join();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Becomes true only after ufoInit returns. The activity checks it before forwarding any key or
   * touch.
   */
  public boolean isInitialized()
  {
    return this.initialized;
  }

  @Override
  public void run()
  {
    try
    {
      try
      {
        // Any way out of this try, including the return after an interrupted acquire, still runs
        // the finally block.
        renderLock.acquire();
      }
      catch (InterruptedException e)
      {
        return;
      }
      renderLoop();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      renderLock.release();
      // Every way the render thread ends finishes the activity and kills this process.
      this.activity.finish();
      Process.killProcess(Process.myPid());
    }
  }

  private void renderLoop()
          throws InterruptedException
  {
    this.eglHelper = new EglHelper(this.surfaceView);
    // Requests a 16-bit depth buffer. EGL_NONE terminates the attribute list.
    int[] configAttribs = { EGL14.EGL_DEPTH_SIZE, 16, EGL14.EGL_NONE };
    this.eglHelper.start(configAttribs);
    synchronized (this)
    {
      // Blocks until a surface exists. If exit is requested first, the method returns without
      // calling ufoInit, and initialized stays false.
      while (true)
      {
        if (this.surfaceAvailable) {
          break;
        }
        if (this.exitRequested) {
          return;
        }
        wait();
      }
    }
    // The surface is created before ufoInit, and initialized is set only afterwards, so input
    // reaches native code only after ufoInit has returned.
    this.eglHelper.createSurface(this.surfaceView.getHolder());
    ufoInit(this.jniInterface);
    this.initialized = true;
    // 1 while a focus loss has been reported and focus has not come back yet
    int focusLostReported = 0;
    while (!this.exitRequested)
    {
      synchronized (this)
      {
        // A pending focus loss is reported before the suspension check, so native code hears it
        // even when this pass then suspends.
        if (this.focusLost)
        {
          ufoLostFocus();
          this.focusLost = false;
          focusLostReported = 1;
        }
      }
      // Holds the loop until it is resumed with a surface present and any reported focus loss has
      // been answered by a gain.
      if (isSuspended())
      {
        if (this.paused) {
          ufoPause();
        }
        // Below Froyo every suspension is treated as losing the GL context. The context is torn
        // down here and rebuilt on resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
          this.contextLost = true;
        }
        if (this.contextLost)
        {
          ufoContextDestroy();
          this.eglHelper.destroySurface();
        }
        if (this.renderable)
        {
          // Keeps calling ufoRender with no swap while suspended or while a reported loss awaits a
          // gain. The loop ends early once renderable is cleared.
          while (((isSuspended()) || ((!this.focusGained) && (focusLostReported != 0))) && (this.renderable))
          {
            synchronized (this)
            {
              if (this.focusLost)
              {
                ufoLostFocus();
                this.focusLost = false;
                focusLostReported = 1;
              }
            }
            ufoRender();
          }
          // If renderable was cleared in the middle of the render loop, the thread falls back to
          // waiting for the same condition.
          if (!this.renderable)
          {
            synchronized (this)
            {
              while ((isSuspended()) || ((!this.focusGained) && (focusLostReported != 0)))
              {
                // focusLost is checked before and after each wait, so a loss that arrives during
                // suspension still reaches ufoLostFocus.
                if (this.focusLost)
                {
                  ufoLostFocus();
                  this.focusLost = false;
                  focusLostReported = 1;
                }
                wait();
                if (this.focusLost)
                {
                  ufoLostFocus();
                  this.focusLost = false;
                  focusLostReported = 1;
                }
              }
            }
          }

        }
        else
        {
          synchronized (this)
          {
            while ((isSuspended()) || ((!this.focusGained) && (focusLostReported != 0)))
            {
              if (this.focusLost)
              {
                ufoLostFocus();
                this.focusLost = false;
                focusLostReported = 1;
              }
              wait();
              if (this.focusLost)
              {
                ufoLostFocus();
                this.focusLost = false;
                focusLostReported = 1;
              }
            }
          }
        }
        // An exit during suspension skips the resume steps and goes straight to ufoFinish.
        if (this.exitRequested) {
          break;
        }
        if (this.contextLost)
        {
          // EGL restarts with the same attribute list used at startup.
          this.eglHelper.start(configAttribs);
          ufoContextCreated();
          this.contextLost = false;
        }
        if (this.resumePending)
        {
          ufoResume();
          this.resumePending = false;
        }
        // The surface is always recreated after a suspension and the size resent, which is why
        // sizeDirty can be cleared here.
        this.eglHelper.createSurface(this.surfaceView.getHolder());
        ufoOnSizeChanged(this.viewWidth, this.viewHeight);
        this.sizeDirty = false;
      }

      // Applies a gain only if no newer loss is pending. Resetting focusLostReported lets the
      // suspension waits end.
      if ((this.focusGained) && (!this.focusLost))
      {
        ufoGetFocus();
        this.focusGained = false;
        focusLostReported = 0;
      }
      if (this.sizeDirty)
      {
        this.eglHelper.createSurface(this.surfaceView.getHolder());
        ufoOnSizeChanged(this.viewWidth, this.viewHeight);
        this.sizeDirty = false;
      }
      // The buffers are swapped only when ufoRender returns nonzero; a zero return leaves the
      // previous frame on screen.
      if (ufoRender() != 0) {
        this.eglHelper.swap();
      }
    }
    ufoFinish();
    this.eglHelper.destroySurface();
  }

  /**
   * Example: paused false, no surface and no exit request gives true. Once exitRequested is true
   * the result is false whatever the other flags are.
   */
  private boolean isSuspended()
  {
    return ((this.paused) || (!this.surfaceAvailable)) && (!this.exitRequested);
  }

  public static native void ufoInit(JNIInterface jniInterface);

  public static native void ufoResume();

  public static native void ufoPause();

  public static native void ufoContextCreated();

  public static native void ufoContextDestroy();

  public static native void ufoOnSizeChanged(int width, int height);

  public static native int ufoRender();

  public static native void ufoFinish();

  public static native void ufoGetFocus();

  public static native void ufoLostFocus();

  public static native void ufoOnKeysUp(int keyCode);

  public static native void ufoOnKeysDown(int keyCode);

  public static native void ufoOnTouchDown(int x, int y, int pointerId);

  public static native void ufoOnTouchMove(int x, int y, int pointerId);

  public static native void ufoOnTouchUp(int x, int y, int pointerId);

  public static native void ufoOnAccelerometer(double x, double y, double z, double timestamp);

  public static native void ufoOnTextChanged(String viewFlag, String before, String after);

  public static native void ufoOnMessageSent(boolean sent);

  public static native void ufoInterfaceExCallback(int modelId, byte[] data);
}
