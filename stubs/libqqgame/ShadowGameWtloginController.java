/* Stand-in for the native game library: GameWtloginController's native methods. Each call is recorded (GameLibrary). */
package libqqgame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each login notification is only recorded and always answers true, whatever its arguments.
 */
@Implements(com.tencent.wtloginAdapter.GameWtloginController.class)
public class ShadowGameWtloginController
{
  @Implementation
  protected static boolean NotifyLoginFailed(long uin, int errorCode, String errorMsg)
  {
    GameLibrary.record("NotifyLoginFailed", uin, errorCode, errorMsg);
    return true;
  }

  @Implementation
  protected static boolean NotifyLoginRecvVerifyCode(long uin, byte[] picture, String prompt)
  {
    GameLibrary.record("NotifyLoginRecvVerifyCode", uin, picture, prompt);
    return true;
  }

  @Implementation
  protected static boolean NotifyLoginSucc(long uin, String appId, byte[] primaryKey, byte[] secondaryKey, String appVersion)
  {
    GameLibrary.record("NotifyLoginSucc", uin, appId, primaryKey, secondaryKey, appVersion);
    return true;
  }
}
