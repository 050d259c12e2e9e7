/* Stand-in for the native game library: ApkfileChecker's native methods. Each call is recorded (GameLibrary). */
package libqqgame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.tencent.qgame.dir.ApkfileChecker.class)
public class ShadowApkfileChecker
{
  @Implementation
  protected static void OnApkCheckRet(int result)
  {
    GameLibrary.record("OnApkCheckRet", result);
  }
}
