/*
 * Stand-in for the native game library: GLThread's native methods, as Robolectric shadows. Each
 * call is recorded (GameLibrary). ufoAndroidSetAasset accepts a non-null asset manager unless
 * GameLibrary.acceptAssets is cleared; ufoInit keeps the JNIInterface; ufoRender takes about a
 * frame and answers that it drew.
 */
package libqqgame;

import android.content.res.AssetManager;

import com.tencent.gles.GLThread;
import com.tencent.jni.JNIInterface;
import com.tencent.qqgame.qqhlupwvga.BuildConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these static methods in place of GLThread's native ones, so no native code is
 * reached. Every call goes to GameLibrary.record, which logs it and keeps it among the last 50.
 * Apart from that record, the only state written is GameLibrary.jniInterface, set by ufoInit.
 * ufoRender still answers 1 when its 16 ms sleep is interrupted, and it sets the interrupt flag
 * again for the caller to see.
 */
@Implements(GLThread.class)
public class ShadowGLThread
{
  private static final long FRAME_MILLIS = 16;

  @Implementation
  protected static boolean ufoAndroidSetAasset(AssetManager assetManager)
  {
    GameLibrary.record("ufoAndroidSetAasset", assetManager);
    return assetManager != null && GameLibrary.acceptAssets;
  }

  @Implementation
  protected static String ufoFileRootExt()
  {
    GameLibrary.record("ufoFileRootExt");
    return "";
  }

  @Implementation
  protected static int ufoGameVersion()
  {
    GameLibrary.record("ufoGameVersion");
    return BuildConfig.VERSION_CODE;
  }

  @Implementation
  protected static void NotifyCancelDownLoadAPK()
  {
    GameLibrary.record("NotifyCancelDownLoadAPK");
  }

  @Implementation
  protected static int GetChannelID()
  {
    GameLibrary.record("GetChannelID");
    return 0;
  }

  @Implementation
  protected static void ufoInit(JNIInterface jniInterface)
  {
    GameLibrary.record("ufoInit", jniInterface);
    GameLibrary.jniInterface = jniInterface;
  }

  @Implementation
  protected static void ufoResume()
  {
    GameLibrary.record("ufoResume");
  }

  @Implementation
  protected static void ufoPause()
  {
    GameLibrary.record("ufoPause");
  }

  @Implementation
  protected static void ufoContextCreated()
  {
    GameLibrary.record("ufoContextCreated");
  }

  @Implementation
  protected static void ufoContextDestroy()
  {
    GameLibrary.record("ufoContextDestroy");
  }

  @Implementation
  protected static void ufoOnSizeChanged(int width, int height)
  {
    GameLibrary.record("ufoOnSizeChanged", width, height);
  }

  @Implementation
  protected static int ufoRender()
  {
    GameLibrary.record("ufoRender");
    try
    {
      Thread.sleep(FRAME_MILLIS);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
    return 1;
  }

  @Implementation
  protected static void ufoFinish()
  {
    GameLibrary.record("ufoFinish");
  }

  @Implementation
  protected static void ufoGetFocus()
  {
    GameLibrary.record("ufoGetFocus");
  }

  @Implementation
  protected static void ufoLostFocus()
  {
    GameLibrary.record("ufoLostFocus");
  }

  @Implementation
  protected static void ufoOnKeysUp(int keyCode)
  {
    GameLibrary.record("ufoOnKeysUp", keyCode);
  }

  @Implementation
  protected static void ufoOnKeysDown(int keyCode)
  {
    GameLibrary.record("ufoOnKeysDown", keyCode);
  }

  @Implementation
  protected static void ufoOnTouchDown(int x, int y, int pointerId)
  {
    GameLibrary.record("ufoOnTouchDown", x, y, pointerId);
  }

  @Implementation
  protected static void ufoOnTouchMove(int x, int y, int pointerId)
  {
    GameLibrary.record("ufoOnTouchMove", x, y, pointerId);
  }

  @Implementation
  protected static void ufoOnTouchUp(int x, int y, int pointerId)
  {
    GameLibrary.record("ufoOnTouchUp", x, y, pointerId);
  }

  @Implementation
  protected static void ufoOnAccelerometer(double x, double y, double z, double timestamp)
  {
    GameLibrary.record("ufoOnAccelerometer", x, y, z, timestamp);
  }

  @Implementation
  protected static void ufoOnTextChanged(String viewFlag, String before, String after)
  {
    GameLibrary.record("ufoOnTextChanged", viewFlag, before, after);
  }

  @Implementation
  protected static void ufoOnMessageSent(boolean sent)
  {
    GameLibrary.record("ufoOnMessageSent", sent);
  }

  @Implementation
  protected static void ufoInterfaceExCallback(int modelId, byte[] data)
  {
    GameLibrary.record("ufoInterfaceExCallback", modelId, data);
  }
}
