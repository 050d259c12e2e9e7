/*
 * Stand-in for the native game library: QGDir's native methods. Each call is recorded (GameLibrary).
 * A receiver's shadow extends ShadowBroadcastReceiver, as Robolectric expects.
 */
package libqqgame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(com.tencent.qgame.dir.QGDir.class)
public class ShadowQGDir extends ShadowBroadcastReceiver
{
  @Implementation
  protected static void notifySDState(boolean bAvailable)
  {
    GameLibrary.record("notifySDState", bAvailable);
  }

  @Implementation
  protected static void setSDPath(String sdpath)
  {
    GameLibrary.record("setSDPath", sdpath);
  }

  @Implementation
  protected static void setWritablePath(String writablePath)
  {
    GameLibrary.record("setWritablePath", writablePath);
  }

  @Implementation
  protected static void setCachePath(String cachePath)
  {
    GameLibrary.record("setCachePath", cachePath);
  }

  @Implementation
  protected static void setAppPath(String appPath)
  {
    GameLibrary.record("setAppPath", appPath);
  }
}
