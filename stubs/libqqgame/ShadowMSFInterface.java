/* Stand-in for the native game library: MSFInterface's native methods. Each call is recorded (GameLibrary). */
package libqqgame;

import com.tencent.qphone.base.remote.SimpleAccount;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each MSF callback only hands its arguments to GameLibrary.record, which writes byte arrays out
 * element by element. ufoOnLoginSucc dereferences its account, so a null account throws.
 */
@Implements(com.tencent.msf.MSFInterface.class)
public class ShadowMSFInterface
{
  @Implementation
  protected static void ufoOnChangeTokenContentError(String errorMsg)
  {
    GameLibrary.record("ufoOnChangeTokenContentError", errorMsg);
  }

  @Implementation
  protected static void ufoOnChangeTokenSucc(byte[] data1, byte[] data2, byte[] data3, byte[] data4, byte[] data5, String info)
  {
    GameLibrary.record("ufoOnChangeTokenSucc", data1, data2, data3, data4, data5, info);
  }

  @Implementation
  protected static void ufoOnLoginFailed(String uin, int errorCode, String errorMsg)
  {
    GameLibrary.record("ufoOnLoginFailed", uin, errorCode, errorMsg);
  }

  @Implementation
  protected static void ufoOnLoginPassError(String uin, String errorMsg)
  {
    GameLibrary.record("ufoOnLoginPassError", uin, errorMsg);
  }

  @Implementation
  protected static void ufoOnLoginRecvVerifyCode(String uin, byte[] verifyCode, String info)
  {
    GameLibrary.record("ufoOnLoginRecvVerifyCode", uin, verifyCode, info);
  }

  /** Records the account's number and session. */
  @Implementation
  protected static void ufoOnLoginSucc(SimpleAccount account)
  {
    GameLibrary.record("ufoOnLoginSucc", account.getUin(), account.getSid());
  }

  @Implementation
  protected static void ufoOnLoginTimeout(String uin)
  {
    GameLibrary.record("ufoOnLoginTimeout", uin);
  }

  @Implementation
  protected static void ufoOnRefreshSidSucc(String uin)
  {
    GameLibrary.record("ufoOnRefreshSidSucc", uin);
  }

  @Implementation
  protected static void ufoOnSendChangeTokenException(String info)
  {
    GameLibrary.record("ufoOnSendChangeTokenException", info);
  }

  @Implementation
  protected static void ufoOnSendLoginMsgError(String uin, int errorCode, String errorMsg)
  {
    GameLibrary.record("ufoOnSendLoginMsgError", uin, errorCode, errorMsg);
  }
}
