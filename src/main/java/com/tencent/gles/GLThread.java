package com.tencent.gles;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import com.tencent.jni.JNIInterface;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * Render thread that owns the EGL context and drives the native engine. UI-thread callbacks set
 * flags under this object's monitor and call notify(). The loop reads them once per pass and may
 * be blocked in wait() on them.
 */
public class GLThread extends Thread
{
  public Handler handler;
  /**
   * Static, so only one GLThread across all instances can be inside the render loop at a time.
   */
  private static final Semaphore renderLock = new Semaphore(1);
  private EglHelper eglHelper;
  private boolean contextLost;
  private GameSurfaceView surfaceView;
  private JNIInterface jniInterface;
  private Activity activity;
  private KeyguardManager keyguardManager;
  private boolean exitRequested;
  private boolean initialized;
  private boolean renderable;
  private boolean surfaceReady;
  private boolean focusLost;
  private boolean focusGained;
  private boolean paused;
  private boolean resumePending;
  private boolean sizeDirty;
  private boolean surfaceAvailable;
  private int viewWidth;
  private int viewHeight;
  private ArrayList eventQueue;

  public static native boolean ufoAndroidSetAasset(AssetManager paramAssetManager);

   public static native String ufoFileRootExt();

  public static native int ufoGameVersion();

   public static native void NotifyCancelDownLoadAPK();

  public static native int GetChannelID();

  public GLThread(GameSurfaceView paramGLSurfaceView, Activity paramActivity, Handler paramHandler)
  {
    this.handler = paramHandler;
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
    this.surfaceView = paramGLSurfaceView;
    this.activity = paramActivity;
    this.jniInterface = new JNIInterface(this.activity, this, this.surfaceView);
    this.keyguardManager = ((KeyguardManager)this.activity.getSystemService("keyguard"));
  }

  public Handler getHandler()
  {
    return this.handler;
  }

  public void onAccelerometer(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4)
  {
    ufoOnAccelerometer(paramDouble1, paramDouble2, paramDouble3, paramDouble4);
  }

  public void onKeyUp(int paramInt)
  {
    ufoOnKeysUp(paramInt);
  }

  /**
   * Orders the reported size by the requested orientation. Landscape (0): (480, 800) becomes
   * 800x480. Any other orientation: (800, 480) becomes 480x800. Marks the size dirty so the loop
   * recreates the surface and resends it.
   */
  public void setViewSize(int paramInt1, int paramInt2)
  {
    synchronized (this)
    {
      if (this.activity.getRequestedOrientation() == 0) {
        if (paramInt1 > paramInt2) {
          this.viewWidth = paramInt1;
          this.viewHeight = paramInt2;
        } else {
          this.viewWidth = paramInt2;
          this.viewHeight = paramInt1;
        }
      } else if (paramInt1 < paramInt2) {
        this.viewWidth = paramInt1;
        this.viewHeight = paramInt2;
      } else {
        this.viewWidth = paramInt2;
        this.viewHeight = paramInt1;
      }
      this.sizeDirty = true;
      return;
    }
  }

  public void onTouchUp(int paramInt1, int paramInt2, int paramInt3)
  {
    ufoOnTouchUp(paramInt1, paramInt2, paramInt3);
  }

  /**
   * Gain and loss set separate flags, so both can be pending at once. The loop handles the loss
   * first and reports the gain only once no loss is pending.
   */
  public void onFocusChanged(boolean paramBoolean)
  {
    synchronized (this)
    {
      if (paramBoolean) {
        this.focusGained = true;
      } else {
        this.focusLost = true;
      }
      notify();
      return;
    }
  }

  public void onSurfaceAvailable()
  {
    synchronized (this)
    {
      this.surfaceAvailable = true;
      notify();
      return;
    }
  }

  public void onKeyDown(int paramInt)
  {
    ufoOnKeysDown(paramInt);
  }

  public void onTouchDown(int paramInt1, int paramInt2, int paramInt3)
  {
    ufoOnTouchDown(paramInt1, paramInt2, paramInt3);
  }

  public void setExitRequested(boolean paramBoolean)
  {
    this.exitRequested = paramBoolean;
  }

  public void onSurfaceDestroyed()
  {
    synchronized (this)
    {
      this.surfaceAvailable = false;
      notify();
      return;
    }
  }

  public void onTouchMove(int paramInt1, int paramInt2, int paramInt3)
  {
    ufoOnTouchMove(paramInt1, paramInt2, paramInt3);
  }

  public void setRenderable(boolean paramBoolean)
  {
    this.renderable = paramBoolean;
  }

  /**
   * No notify: the loop checks paused on every pass, and nothing waits for it to become true.
   */
  public void pause()
  {
    synchronized (this)
    {
      this.paused = true;
      return;
    }
  }

  /**
   * resumePending makes the loop call ufoResume once after leaving the suspended state.
   */
  public void resumeRendering()
  {
    synchronized (this)
    {
      this.resumePending = true;
      this.paused = false;
      notify();
      return;
    }
  }

  /**
   * Joins the render thread, so calling this from that thread would block forever. An interrupt
   * while joining is passed back to the caller's thread.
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
    catch (InterruptedException localInterruptedException)
    {
      Thread.currentThread().interrupt();
    }
  }

  public boolean isInitialized()
  {
    return this.initialized;
  }

  /**
   * Any way out of the loop ends the app. The finally block finishes the activity and kills the
   * process.
   */
  @Override
  public void run()
  {
    try
    {
      try
      {
        renderLock.acquire();
      }
      catch (InterruptedException localInterruptedException)
      {
         return;
      }
      renderLoop();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      renderLock.release();
      this.activity.finish();
      Process.killProcess(Process.myPid());
    }
  }

  /**
   * Order matters. The EGL surface cannot be created until the holder reports a surface.
   * initialized is set only after ufoInit, and input is forwarded to native code only once it is
   * true.
   */
  private void renderLoop()
          throws InterruptedException
  {
    this.eglHelper = new EglHelper(this.surfaceView);
    // EGL_DEPTH_SIZE 16, EGL_NONE
    int[] configAttribs = {12325, 16, 12344 };
    this.eglHelper.start(configAttribs);
    synchronized (this)
    {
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
    this.eglHelper.createSurface(this.surfaceView.getHolder());
    ufoInit(this.jniInterface);
    this.initialized = true;
    // 1 while a focus loss has been reported and focus has not come back yet
    int focusLostReported = 0;
    while (!this.exitRequested)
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
      if (isSuspended())
      {
        if (this.paused) {
          ufoPause();
        }
        // Below SDK 8 every suspension is treated as losing the GL context. The context is torn
        // down here and rebuilt on resume.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
          this.contextLost = true;
        }
        if (this.contextLost)
        {
          ufoContextDestroy();
          this.eglHelper.destroySurface();
        }
        // When renderable, frames are still rendered without swapping while suspended or waiting
        // for focus. Otherwise the thread sleeps on the monitor until a callback notifies.
        if (this.renderable)
        {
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
           if (!this.renderable)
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
         // Exit overrides suspension through isSuspended, so the waits above fall through and the
         // loop ends here.
         if (this.exitRequested) {
          break;
        }
        if (this.contextLost)
        {
          this.eglHelper.start(configAttribs);
          ufoContextCreated();
          this.contextLost = false;
        }
        if (this.resumePending)
        {
          ufoResume();
          this.resumePending = false;
        }
        // After any suspension the surface is rebuilt and the size resent, whether or not
        // sizeDirty was set.
        this.eglHelper.createSurface(this.surfaceView.getHolder());
        ufoOnSizeChanged(this.viewWidth, this.viewHeight);
        this.sizeDirty = false;
      }

      // A gain is reported only when no newer loss is pending. Reporting it clears the hold that
      // focusLostReported places on the waits above.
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
      // Buffers are swapped only when native code reports that it drew something.
      if (ufoRender() != 0) {
        this.eglHelper.swap();
      }
    }
     ufoFinish();
    this.eglHelper.destroySurface();
  }

  /**
   * True while paused or without a surface, but never once exit is requested.
   */
  private boolean isSuspended()
  {
    return ((this.paused) || (!this.surfaceAvailable)) && (!this.exitRequested);
  }

  public static native void ufoInit(JNIInterface paramJNIInterface);

  public static native void ufoResume();

  public static native void ufoPause();

  public static native void ufoContextCreated();

  public static native void ufoContextDestroy();

    public static native void ufoOnSizeChanged(int paramInt1, int paramInt2);
  public static native int ufoRender();

  public static native void ufoFinish();

  public static native void ufoGetFocus();

  public static native void ufoLostFocus();

  public static native void ufoOnKeysUp(int paramInt);

  public static native void ufoOnKeysDown(int paramInt);

  public static native void ufoOnTouchDown(int paramInt1, int paramInt2, int paramInt3);

  public static native void ufoOnTouchMove(int paramInt1, int paramInt2, int paramInt3);

  public static native void ufoOnTouchUp(int paramInt1, int paramInt2, int paramInt3);

  public static native void ufoOnAccelerometer(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4);

  public static native void ufoOnTextChanged(String paramString1, String paramString2, String paramString3);

  public static native void ufoOnMessageSent(boolean paramBoolean);

  public static native void ufoInterfaceExCallback(int paramInt, byte[] paramArrayOfByte);
}
