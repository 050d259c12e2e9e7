/*
 * Drives ActivityMain through launch, input, sensors and the lifecycle, and checks what reaches
 * the game library, whose calls are logged under GameLibrary.TAG and read back by calls. The game
 * renders on its own GL thread, so most checks wait with awaitMore, awaitCall or game.await rather
 * than reading the log at once. Surface events are simulated by calling the registered
 * SurfaceHolder callbacks directly.
 */
package com.tencent.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import libqqgame.GameLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest
{
  private RunningGame game;

  @After
  public void closeGame()
  {
    // acceptAssets is static, so the refused-library test's false would otherwise carry into later
    // tests.
    GameLibrary.acceptAssets = true;
    if (this.game != null)
      this.game.close();
  }

  /**
   * Returns the logged game-library calls that start with prefix, in the order they arrived.
   */
  private static List<String> calls(String prefix)
  {
    List<String> calls = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameLibrary.TAG))
      if (item.msg.startsWith(prefix))
        calls.add(item.msg);
    return calls;
  }

  /**
   * Returns the position of the exact call among all logged calls, or -1 if it was never made.
   */
  private static int indexOf(String call)
  {
    List<String> all = calls("");
    return all.indexOf(call);
  }

  /** Waits until the game library has received more calls with the prefix than before. */
  private void awaitMore(String prefix, int before)
  {
    RunningGame.awaitThat(prefix, () -> calls(prefix).size() > before);
  }

  private void awaitCall(String call)
  {
    // Filtering by prefix narrows the log, then contains demands an exact match.
    RunningGame.awaitThat(call, () -> calls(call).contains(call));
  }

  private void surfaceChanged(int width, int height)
  {
    // Hands every registered surface callback the new size in RGBA_8888, as the system would.
    SurfaceHolder holder = this.game.activity.glView.getHolder();
    for (SurfaceHolder.Callback callback : this.game.surfaceCallbacks())
      callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
  }

  /**
   * The library gets an AssetManager, the JNI object exists and GL is supported. Rendering
   * continues after focus, and the size is reported with the smaller side first.
   */
  @Test
  public void startHandsTheGameItsAssetsJniSizeFocusAndFrames()
  {
    this.game = RunningGame.start();
    int frames = calls("ufoRender").size();
    this.game.await("ufoGetFocus");
    awaitMore("ufoRender", frames);
    assertTrue(calls("ufoAndroidSetAasset").get(0).startsWith("ufoAndroidSetAasset(android.content.res.AssetManager"));
    assertTrue(this.game.jni() != null && this.game.activity.isGlSupported());
    int width = Math.min(ActivityMain.screenWidth, ActivityMain.screenHeight);
    int height = Math.max(ActivityMain.screenWidth, ActivityMain.screenHeight);
    awaitCall("ufoOnSizeChanged(" + width + ", " + height + ")");
  }

  /**
   * With setOrientation(true) the larger side comes first whatever the surface reports, so 480 by
   * 800 becomes (800, 480); with false the smaller side comes first.
   */
  @Test
  public void sizeIsOrderedByTheRequestedOrientation()
  {
    this.game = RunningGame.start();
    this.game.jni().setOrientation(true);
    surfaceChanged(480, 800);
    awaitCall("ufoOnSizeChanged(800, 480)");
    this.game.jni().setOrientation(false);
    surfaceChanged(800, 480);
    awaitCall("ufoOnSizeChanged(480, 800)");
  }

  @Test
  public void refusedLibraryShowsTheCardAndErrorDialogsWhoseButtonsClose()
  {
    // With the library refusing assets and no SD card, all three error dialogs are shown at once
    // and no GL view is made. Each turn of the loop starts a fresh game, checks that dialog i
    // carries text i, and checks that its positive button finishes the activity.
    GameLibrary.acceptAssets = false;
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    String[] texts = { "未发现SDCard", "存储空间不够", "无法运行" };
    for (int i = 0; i < texts.length; i++)
    {
      // Clears the previous turn's dialogs, so getShownDialogs holds just this game's three.
      ShadowDialog.reset();
      this.game = RunningGame.start();
      assertNull(this.game.activity.glView);
      List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
      assertEquals(3, dialogs.size());
      AlertDialog dialog = (AlertDialog) dialogs.get(i);
      assertTrue(shadowOf(dialog).getMessage().toString().contains(texts[i]));
      assertFalse(this.game.activity.isFinishing());
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      this.game.idle();
      assertTrue(this.game.activity.isFinishing());
      this.game.close();
      this.game = null;
    }
  }

  @Test
  public void touchesReachTheGameOnlyAfterInitAndByPointerId()
  {
    // Launched without a surface, so the first touch comes before init and must not reach the
    // game.
    this.game = RunningGame.launch(new Intent());
    long now = SystemClock.uptimeMillis();
    this.game.activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    // Once the surface is shown, touches are forwarded.
    this.game.showSurface();
    assertTrue(calls("ufoOnTouch").isEmpty());

    this.game.activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
    this.game.activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 11, 21, 0));
    this.game.activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 22, 0));
    // Single-touch mode reports each event with pointer id 0.
    assertEquals("[ufoOnTouchDown(10, 20, 0), ufoOnTouchMove(11, 21, 0), ufoOnTouchUp(12, 22, 0)]", calls("ufoOnTouch").toString());

    // With multi-touch on, the id is the pointer's own. Index 1 in the high byte of POINTER_DOWN
    // selects id 5, the move reports only id 5, whose coordinates changed, and POINTER_UP with
    // index 0 reports id 2. subList(3, 7) skips the three single-touch calls.
    this.game.jni().ufoSetMultiTouchEnabled(true);
    this.game.activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[] { 2 }, 30, 40));
    this.game.activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), new int[] { 2, 5 }, 30, 40, 50, 60));
    this.game.activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, new int[] { 2, 5 }, 30, 40, 55, 65));
    this.game.activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, new int[] { 2, 5 }, 31, 41, 55, 65));
    assertEquals("[ufoOnTouchDown(30, 40, 2), ufoOnTouchDown(50, 60, 5), ufoOnTouchMove(55, 65, 5), ufoOnTouchUp(31, 41, 2)]", calls("ufoOnTouch").subList(3, 7).toString());
  }

  /**
   * Builds an event with one pointer per id, taking xy as consecutive x, y pairs; the remaining
   * obtain arguments are 0 except for precisions of 1.
   */
  private static MotionEvent touch(int action, int[] ids, float... xy)
  {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
    for (int i = 0; i < ids.length; i++)
    {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = ids[i];
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    long now = SystemClock.uptimeMillis();
    return MotionEvent.obtain(now, now, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  /**
   * Codes 29, 4 and 82 are KEYCODE_A, BACK and MENU. onKeyDown passes A on by returning false and
   * consumes back and menu, yet every key still reaches the game.
   */
  @Test
  public void keysReachTheGameAndMenuAndBackAreConsumed()
  {
    this.game = RunningGame.start();
    assertFalse(this.game.activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    this.game.activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
    assertTrue(this.game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertTrue(this.game.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    assertEquals("[ufoOnKeysDown(29), ufoOnKeysUp(29), ufoOnKeysDown(4), ufoOnKeysDown(82)]", calls("ufoOnKeys").toString());
  }

  /**
   * The second event, sent after the accelerometer is turned off, must not be recorded; the
   * event's timestamp reaches the game as 42.0.
   */
  @Test
  public void accelerometerReadingsReachTheGameWhileEnabled()
  {
    this.game = RunningGame.start();
    SensorManager sensorManager = (SensorManager) this.game.activity.getSystemService(Context.SENSOR_SERVICE);
    ShadowSensorManager shadowSensorManager = shadowOf(sensorManager);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowSensorManager.addSensor(accelerometer);
    SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2, 3 }).setTimestamp(42).build();
    this.game.jni().ufoSetAccelerometer(true);
    shadowSensorManager.sendSensorEventToListeners(event);
    this.game.jni().ufoSetAccelerometer(false);
    shadowSensorManager.sendSensorEventToListeners(event);
    assertEquals("[ufoOnAccelerometer(1.0, 2.0, 3.0, 42.0)]", calls("ufoOnAccelerometer").toString());
  }

  @Test
  public void pauseResumeFocusSurfaceAndStateReachTheGame()
  {
    this.game = RunningGame.start();
    this.game.await("ufoGetFocus");
    int sizes = calls("ufoOnSizeChanged").size();
    this.game.controller.pause();
    this.game.await("ufoPause");
    this.game.controller.resume();
    this.game.await("ufoResume");
    // Resuming also reports the size again.
    awaitMore("ufoOnSizeChanged", sizes);

    this.game.controller.windowFocusChanged(false);
    this.game.await("ufoLostFocus");
    this.game.controller.windowFocusChanged(true);
    awaitMore("ufoGetFocus", 1);

    SurfaceHolder holder = this.game.activity.glView.getHolder();
    for (SurfaceHolder.Callback callback : this.game.surfaceCallbacks())
      callback.surfaceDestroyed(holder);
    // Lets the GL thread settle once the surface is gone; no frames may be rendered in the
    // following 100 ms.
    RunningGame.sleep(200);
    int frames = calls("ufoRender").size();
    RunningGame.sleep(100);
    assertEquals(frames, calls("ufoRender").size());
    sizes = calls("ufoOnSizeChanged").size();
    for (SurfaceHolder.Callback callback : this.game.surfaceCallbacks())
      callback.surfaceCreated(holder);
    awaitMore("ufoOnSizeChanged", sizes);

    Bundle state = new Bundle();
    this.game.controller.saveInstanceState(state);
    this.game.controller.restoreInstanceState(state);
    assertEquals("The application that was killed by system is now restarting!", ShadowLog.getLogsForTag("onRestoreInstanceState called").get(0).msg);

    // exit reaches the game as ufoFinish.
    this.game.jni().exit();
    this.game.await("ufoFinish");
  }

  @Test
  public void focusLossIsReportedBeforeAGainPendingWithIt()
  {
    this.game = RunningGame.start();
    this.game.await("ufoGetFocus");
    this.game.controller.pause();
    this.game.await("ufoPause");
    // Gain and then loss are set back to back while the game is paused and this thread holds the
    // GL thread object's monitor. The loss must be reported, the gain only after resume, so lost
    // focus comes before the last gained focus.
    synchronized (this.game.glThread())
    {
      this.game.glThread().onFocusChanged(true);
      this.game.glThread().onFocusChanged(false);
    }
    this.game.await("ufoLostFocus");
    this.game.controller.resume();
    awaitMore("ufoGetFocus", 1);
    assertTrue(indexOf("ufoLostFocus()") < calls("").lastIndexOf("ufoGetFocus()"));
  }

  @Test
  public void exitOverridesSuspension() throws Exception
  {
    this.game = RunningGame.start();
    this.game.controller.pause();
    this.game.await("ufoPause");
    // An exit while paused ends the thread and finishes the game without a resume.
    this.game.glThread().requestExitAndWait();
    assertFalse(this.game.glThread().isAlive());
    assertTrue(RunningGame.recorded("ufoFinish") && !RunningGame.recorded("ufoResume"));

    // An exit asked for before the window gives a surface also ends the thread.
    this.game.close();
    // launch gives no surface, and the exit is requested on another thread that is allowed 5 s to
    // finish.
    this.game = RunningGame.launch(new Intent());
    Thread exit = new Thread(this.game.glThread()::requestExitAndWait);
    exit.start();
    exit.join(5000);
    boolean ended = !this.game.glThread().isAlive();
    // frees a thread that did not end, so that the next game can render
    this.game.glThread().interrupt();
    // Asserted only after the interrupt, so a failure still leaves no thread behind.
    assertTrue(ended);
  }

  /**
   * With keep-handle-on-pause set, more than two further frames must be rendered while paused; the
   * setting is then cleared before resuming.
   */
  @Test
  public void keptHandleRendersFramesWhileSuspended()
  {
    this.game = RunningGame.start();
    this.game.jni().ufoSetKeepHandleOnPause(true);
    this.game.controller.pause();
    this.game.await("ufoPause");
    int frames = calls("ufoRender").size();
    awaitMore("ufoRender", frames + 2);
    this.game.jni().ufoSetKeepHandleOnPause(false);
    this.game.controller.resume();
  }
}
