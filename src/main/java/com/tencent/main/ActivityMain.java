/*
 * Hosts the game: it loads the native libraries, sets up crash reporting and the payment SDK, and
 * creates the GL view when the platform and native code allow it. The GL view fills the screen,
 * with a full-size RelativeLayout on top so extra views can be laid over the game. Lifecycle calls
 * go to the view. Key and touch events reach the view's GLThread only after it is initialized, and
 * that thread passes them to native code. Multi-touch calls MotionEvent methods through reflection
 * resolved in setMultiTouchEnabled; if reflection fails, touch falls back to a single pointer. The
 * accelerometer is registered while enabled and is dropped and re-added across pause and resume.
 */
package com.tencent.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pay.AndroidPay;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.pay.api.IAPPayOpenServiceCallBack;
import com.tencent.util.StorageUtil;
import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.CrashStrategyBean;
import com.tencent.feedback.upload.UploadHandleListener;
import com.tencent.gles.GLThread;
import com.tencent.gles.GameSurfaceView;
import com.tencent.wtlogin.LoginInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityMain extends Activity implements IAPPayGameServiceCallBack, IAPPayOpenServiceCallBack
{
  private Activity activity;
  GameSurfaceView glView;
  private boolean glSupported;
  ErrorHandler errorHandler = null;
  private RelativeLayout overlayLayout;
  /**
   * Last position sent for each pointer id, used to skip moves that did not change. Pointer ids
   * index this array directly.
   */
  private TouchPoint[] touchPoints = null;
  private boolean multiTouchEnabled = false;
  /**
   * Filled from the display metrics in onCreate before any view is created.
   */
  public static int screenWidth;
  public static int screenHeight;
  /**
   * These reflected handles are set by setMultiTouchEnabled and used only while multiTouchEnabled
   * is true.
   */
  private Class motionEventClass = null;
  private Method getPointerIdMethod = null;
  private Method getPointerCountMethod = null;
  private Method getXMethod = null;
  private Method getYMethod = null;
  boolean sensorEnabled = false;
  private SensorManager sensorManager;
  private Sensor accelerometer;
  private SensorEventListener accelerometerListener;
  public static String statusText = "";

  public ActivityMain()
  {
    this.activity = this;
  }

  /**
   * Overlay views added later through addOverlayView draw above the GL surface because the layout
   * is added after it and fills the parent.
   */
  final void initGLView()
  {
    this.glView = new GameSurfaceView(this, new GLEventListener(this));
    setContentView(this.glView);

    this.overlayLayout = new RelativeLayout(this);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    addContentView(this.overlayLayout, layoutParams);
  }

  public void PayGameNeedLogin()
  {
	Log.d("ActivtyMain","登录票据过期，请重新登录");
  }
  
  public void PayGameServiceCallBack(APPayResponseInfo info)
  {
	Log.d("ActivtyMain","支付sdk回调应用");
	// Passes the payment result code and message on to LoginInterface.
	LoginInterface.NotifyPayCB(info.resultCode, info.resultMsg);
  }

  public void PayOpenServiceCallBack(APPayResponseInfo info)
  {
	Log.d("ActivtyMain","包月支付sdk回调应用");
  }
  public void PayOpenServiceNeedLogin()
  {
	Log.d("ActivtyMain","登录票据过期，请重新登录");
  }
  protected CrashHandleListener createCrashListener() {
	    return new CrashListener(this);
	}
  public void removeOverlayView(View view)
  {
    this.overlayLayout.removeView(view);
  }

  public void addOverlayView(View view, RelativeLayout.LayoutParams layoutParams)
  {
    this.overlayLayout.addView(view, layoutParams);
  }

  /**
   * Does nothing when the value is unchanged. Disabling only clears the flag and keeps the arrays
   * and methods. Enabling resolves the methods, and any lookup failure leaves multi-touch off.
   */
  public void setMultiTouchEnabled(boolean enabled)
  {
    if (this.multiTouchEnabled == enabled)
      return;
    this.multiTouchEnabled = enabled;
    if (!enabled)
      return;
    if (this.touchPoints == null)
    {
      // Allocated once with 20 slots, each indexed by pointer id.
      this.touchPoints = new TouchPoint[20];
      for (int i = 0; i < this.touchPoints.length; i++)
        this.touchPoints[i] = new TouchPoint(this);
    }
    try
    {
      this.motionEventClass = Class.forName("android.view.MotionEvent");
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
      this.multiTouchEnabled = false;

      return;
    }
    try
    {
      this.getPointerIdMethod = this.motionEventClass.getMethod("getPointerId", new Class[] { Integer.TYPE });

      this.getPointerCountMethod = this.motionEventClass.getMethod("getPointerCount", new Class[0]);

      this.getXMethod = this.motionEventClass.getMethod("getX", new Class[] { Integer.TYPE });

      this.getYMethod = this.motionEventClass.getMethod("getY", new Class[] { Integer.TYPE });

      this.multiTouchEnabled = true;
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
      this.multiTouchEnabled = false;
    }
    catch (NoSuchMethodException e)
    {
      this.multiTouchEnabled = false;
    }
  }

  protected UploadHandleListener createUploadListener()
  {
    return new UploadListener(this);
  }

  /**
   * Enabling looks up the default accelerometer and registers a new listener at game rate.
   * Disabling unregisters that listener.
   */
  public void setSensorEnabled(boolean enabled)
  {
    if (this.sensorEnabled == enabled)
      return;
    this.sensorEnabled = enabled;
    if (enabled)
    {
      this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
      this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

      this.accelerometerListener = new AccelerometerListener(this);

      this.sensorManager.registerListener(this.accelerometerListener, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);

      return;
    }
    // onPause and onResume also unregister and register this listener while sensorEnabled is true.
    this.sensorManager.unregisterListener(this.accelerometerListener, this.accelerometer);
  }

  protected CrashStrategyBean createCrashStrategy()
  {
    CrashStrategyBean strategy = new CrashStrategyBean();
    strategy.setMerged(false);
    strategy.setStoreCrashSdcard(true);
    strategy.setCrashSdcardMaxSize(3000);
    strategy.setMaxStoredNum(10);
    strategy.setMaxUploadNum_GPRS(5);
    strategy.setMaxUploadNum_Wifi(20);
    strategy.setMaxLogRow(10);
    strategy.setOnlyLogTag("eup");
    return strategy;
  }
  public boolean isGlSupported()
  {
    return this.glSupported;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    screenHeight = displayMetrics.heightPixels;
    screenWidth = displayMetrics.widthPixels;

    // The volume keys adjust game audio.
    this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // The libraries must load before any native method is called, including the native crash
    // reporter and ufoAndroidSetAasset below.
    System.loadLibrary("gnustl_shared");
    System.loadLibrary("qqgame");

    CrashReport.setLogAble(true, false);
    CrashReport.initCrashReport(this, createCrashListener(),createUploadListener(), true, createCrashStrategy());
    // Native crash records go to a private app directory named "tomb".
    CrashReport.initNativeCrashReport(this, getDir("tomb", MODE_PRIVATE).getAbsolutePath(), true);
    StorageUtil.init();
    // The GL view is created only above Froyo and only when native code accepts the asset manager.
    // Otherwise glView stays null, which every input and lifecycle handler checks.
    if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) && (GLThread.ufoAndroidSetAasset(getAssets())))
    {
      this.glSupported = true;
      initGLView();
    }
    else
    {
      this.glSupported = false;
      AlertDialog dialog;

      // The two storage checks are independent, so both dialogs can appear. The error handler
      // message is sent in every case on this branch.
      if (!StorageUtil.isSdCardAvailable())
      {
        dialog = new AlertDialog.Builder(this).setMessage("未发现SDCard, 请安装好以后重新启动程序。").setPositiveButton("确定", new SdCardMissingListener(this)).create();

        dialog.show();
      }
      if (!StorageUtil.hasEnoughSpace())
      {
        dialog = new AlertDialog.Builder(this).setMessage("SDCard存储空间不够, 请释放存储空间以后重新启动程序。").setPositiveButton("确定", new SdCardFullListener(this)).create();

        dialog.show();
      }
      // Created on first use and kept for later sends.
      if (this.errorHandler == null)
        this.errorHandler = new ErrorHandler(this);
      this.errorHandler.sendEmptyMessage(1);
    }

    AndroidPay.Initialize(this);
    AndroidPay.setOfferId("YOUR_OFFER_ID");
    AndroidPay.setEnv("release");
    AndroidPay.setLogEnable(false);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // The process is killed right after the activity is destroyed, matching what GLThread does
    // when its loop ends.
    Process.killProcess(Process.myPid());
  }

  /**
   * Keys go to native code only after ufoInit. Menu and back are consumed, so the system
   * never closes the activity on back.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((this.glView != null) && this.glView.getGLThread().isInitialized())
      this.glView.getGLThread().onKeyDown(keyCode);

    if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK))
      return true;

    return super.onKeyDown(keyCode, event);
  }

  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // Unlike onKeyDown, nothing is consumed here; every key still goes to the default handling.
    if ((this.glView != null) && this.glView.getGLThread().isInitialized())
      this.glView.getGLThread().onKeyUp(keyCode);

    return super.onKeyUp(keyCode, event);
  }

  protected void onPause()
  {
    super.onPause();

    // The null check covers the case where onCreate did not create the GL view.
    if (this.glView != null)
      this.glView.onPause();
    if (this.sensorEnabled)
      this.sensorManager.unregisterListener(this.accelerometerListener, this.accelerometer);
  }

  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
	  // Reads back the marker string that onSaveInstanceState stored under "param" and logs it.
	  String info = savedInstanceState.getString("param");

	  Log.e("onRestoreInstanceState called", info);
	  super.onRestoreInstanceState(savedInstanceState);
  }

  protected void onResume()
  {
    super.onResume();

    if (this.glView != null)
      this.glView.onResume();
    if (this.sensorEnabled)
      this.sensorManager.registerListener(this.accelerometerListener, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
  }

  protected void onSaveInstanceState(Bundle outState)
  {
    outState.putString("param", "The application that was killed by system is now restarting!");

    super.onSaveInstanceState(outState);
  }

  protected void onStop()
  {
    super.onStop();
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    // Before ufoInit finishes, every touch is consumed and dropped.
    if ((this.glView == null) || (!this.glView.getGLThread().isInitialized())) {
      return true;
    }
    if (this.multiTouchEnabled)
    {
      try {
        // The low byte is the action and the next byte is the pointer index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_POINTER_DOWN:
          {
            // Example: action 0x0105 gives index 1 and ACTION_POINTER_DOWN.
            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            // The pointer id stays fixed for a finger while pointer indices can shift, so the id
            // is what keys touchPoints and what native code receives.
            int pointerId = ((Integer)this.getPointerIdMethod.invoke(event, new Object[]{Integer.valueOf(pointerIndex)})).intValue();

            float x = ((Float)this.getXMethod.invoke(event, new Object[] { Integer.valueOf(pointerIndex) })).floatValue();

            float y = ((Float)this.getYMethod.invoke(event, new Object[] { Integer.valueOf(pointerIndex) })).floatValue();

            this.touchPoints[pointerId].x = x;
            this.touchPoints[pointerId].y = y;
            this.glView.getGLThread().onTouchDown((int)x, (int)y, pointerId);
            break;
          }
        // Up, cancel and pointer up are all reported as a touch up.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_UP:
          {
            // Example: action 0x0206 gives index 2 and ACTION_POINTER_UP. For a plain ACTION_UP
            // the index bits are zero, so the index is 0.
            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int pointerId = ((Integer)this.getPointerIdMethod.invoke(event, new Object[]{Integer.valueOf(pointerIndex)})).intValue();

            float x = ((Float)this.getXMethod.invoke(event, new Object[] { Integer.valueOf(pointerIndex) })).floatValue();

            float y = ((Float)this.getYMethod.invoke(event, new Object[] { Integer.valueOf(pointerIndex) })).floatValue();

            this.touchPoints[pointerId].x = x;
            this.touchPoints[pointerId].y = y;
            this.glView.getGLThread().onTouchUp((int)x, (int)y, pointerId);
            break;
          }
        case MotionEvent.ACTION_MOVE:
          {
            // A move event carries every active pointer. Only the pointers whose position changed
            // since the last report are forwarded.
            int pointerCount = ((Integer)this.getPointerCountMethod.invoke(event, new Object[0])).intValue();

            for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++)
            {
              int pointerId = ((Integer)this.getPointerIdMethod.invoke(event, new Object[] { Integer.valueOf(pointerIndex) })).intValue();

              float x = ((Float)this.getXMethod.invoke(event, new Object[] { Integer.valueOf(pointerIndex) })).floatValue();

              float y = ((Float)this.getYMethod.invoke(event, new Object[] { Integer.valueOf(pointerIndex) })).floatValue();

              if ((this.touchPoints[pointerId].x == x) && (this.touchPoints[pointerId].y == y))
                continue;
              this.touchPoints[pointerId].x = x;
              this.touchPoints[pointerId].y = y;
              this.glView.getGLThread().onTouchMove((int)x, (int)y, pointerId);
            }
            break;
          }
        // Other actions are consumed without being forwarded.
        default:
            return true;
        }

      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
        this.multiTouchEnabled = false;
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
        this.multiTouchEnabled = false;
      }
      catch (InvocationTargetException e)
      {
        e.printStackTrace();
        this.multiTouchEnabled = false;
      }
    }
    else
    {
      int pointerId = 0;
      float x = event.getX();
      float y = event.getY();

      // The raw action is compared, so only the first pointer's down, up and move match.
      // All of them are reported as pointer 0.
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN:
        this.glView.getGLThread().onTouchDown((int)x, (int)y, pointerId);
        break;
      case MotionEvent.ACTION_UP:
        this.glView.getGLThread().onTouchUp((int)x, (int)y, pointerId);
        break;
      case MotionEvent.ACTION_MOVE:
        this.glView.getGLThread().onTouchMove((int)x, (int)y, pointerId);
      }
    }

    // Every touch is consumed, whether or not it was forwarded.
    return true;
  }

}
