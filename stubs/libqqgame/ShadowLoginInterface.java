/* Stand-in for the native game library: LoginInterface's native methods. Each call is recorded (GameLibrary). */
package libqqgame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each notification is only recorded through GameLibrary and answers true.
 */
@Implements(com.tencent.wtlogin.LoginInterface.class)
public class ShadowLoginInterface
{
  @Implementation
  protected static boolean NotifyPayCB(int result, String message)
  {
    GameLibrary.record("NotifyPayCB", result, message);
    return true;
  }

  @Implementation
  protected static boolean NotifyUinSkey(String skey, long uin)
  {
    GameLibrary.record("NotifyUinSkey", skey, uin);
    return true;
  }

  @Implementation
  protected static boolean NotifyVerifyCode(byte[] picture, long uin)
  {
    GameLibrary.record("NotifyVerifyCode", picture, uin);
    return true;
  }
}
