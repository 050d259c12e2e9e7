/*
 * Stand-in for the native game library: NetworkTypeTranlate's native methods. Each call is recorded (GameLibrary).
 * A receiver's shadow extends ShadowBroadcastReceiver, as Robolectric expects.
 */
package libqqgame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(com.tencent.qgame.apn.NetworkTypeTranlate.class)
public class ShadowNetworkTypeTranlate extends ShadowBroadcastReceiver
{
  @Implementation
  protected static void onNetworkInfoChange(int nType, int carrierType)
  {
    GameLibrary.record("onNetworkInfoChange", nType, carrierType);
  }

  @Implementation
  protected static void onPingResult(boolean bResult)
  {
    GameLibrary.record("onPingResult", bResult);
  }
}
