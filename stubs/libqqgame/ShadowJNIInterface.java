/* Stand-in for the native game library: JNIInterface's native methods. Each call is recorded (GameLibrary). */
package libqqgame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.tencent.jni.JNIInterface.class)
public class ShadowJNIInterface
{
  /** The party's QR code (PNG) that the game was last handed, for whoever plays the game's part. */
  public static volatile byte[] partyBarCodeBmp;

  @Implementation
  protected static boolean NotifyPartyBarCodeBmp(byte[] data)
  {
    GameLibrary.record("NotifyPartyBarCodeBmp", data == null ? null : data.length + " bytes");
    partyBarCodeBmp = data;
    return true;
  }
}
