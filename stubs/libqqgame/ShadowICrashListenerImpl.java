/*
 * Stand-in for the native game library: ICrashListenerImpl's native methods. Each call is recorded
 * (GameLibrary). GetCrashContent answers with the calls the library recorded before it.
 */
package libqqgame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.tencent.qqgame.qqhlupwvga.ICrashListenerImpl.class)
public class ShadowICrashListenerImpl
{
  @Implementation
  protected static String GetCrashContent()
  {
    String content = GameLibrary.recorded();
    GameLibrary.record("GetCrashContent");
    return content;
  }
}
