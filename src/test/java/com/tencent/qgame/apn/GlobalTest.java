/*
 * Checks what Global and NetworkTypeTranlate answer the game after GameProcess.init: screen size,
 * game version and device id with and without the phone-state permission, connectivity broadcasts,
 * the network and carrier codes for each kind of connection, and pingRoute's port-80 check on its
 * handler thread. connect sets the shadow ConnectivityManager's networks and can broadcast the
 * change, which the game hears once the main looper idles.
 */
package com.tencent.qgame.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.tencent.main.ActivityMain;
import com.tencent.main.RunningGame;
import com.tencent.qgame.GameProcess;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest
{
  private RunningGame game;
  private Context app;

  @Before
  public void start()
  {
    game = RunningGame.start();
    app = game.activity.getApplicationContext();
  }

  @After
  public void close()
  {
    game.close();
  }

  /** Leaves one network of these types connected (none for -1) and, if asked, broadcasts the change. */
  private void connect(int type, int subtype, String apn, boolean broadcast)
  {
    ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
    // Every listed type gets an entry, connected only when it equals type, so -1 leaves all four
    // disconnected and no earlier case's network lingers.
    for (int each : new int[] {0, 1, 9, 50})
    {
      NetworkInfo info = ShadowNetworkInfo.newInstance(each == type ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
        each, subtype, true, each == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
      // The APN goes in as extra info on every entry, connected or not.
      shadowOf(info).setExtraInfo(apn);
      shadowOf(manager).setNetworkInfo(each, info);
    }
    if (broadcast)
    {
      app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      game.idle();
    }
  }

  @Test
  public void answersTheGameAboutTheDevice() throws Exception
  {
    shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    shadowOf(game.activity.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
    GameProcess.init(game);
    assertEquals(ActivityMain.screenWidth, Global.GetScreenWidth());
    assertEquals(ActivityMain.screenHeight, Global.GetScreenHeight());
    assertEquals("4.9.4", Global.GetGameVersion());
    assertEquals("861234567890123", Global.GetDeviceIMEI());

    shadowOf(game.activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
    assertFalse(Global.hasPermssions(Manifest.permission.READ_PHONE_STATE));
    String id = Global.GetDeviceIMEI();
    // Without the permission a 16-digit id comes back instead of the 15-digit device id set above.
    assertTrue(id.matches("[0-9]{16}"));
    // Such a value lies above 2^24, so the cast to float rounds it; the check fails only if the id
    // happens to survive that round trip unchanged.
    assertTrue("more digits than a float holds", Long.parseLong(id) != (long) (float) Long.parseLong(id));
  }

  @Test
  public void connectivityBroadcastReachesTheGame() throws Exception
  {
    GameProcess.init(game);
    WifiInfo wifi = ShadowWifiInfo.newInstance();
    shadowOf(wifi).setSSID("home");
    shadowOf(wifi).setBSSID("02:00:00:00:00:01");
    shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
    connect(ConnectivityManager.TYPE_WIFI, 0, null, true);
    // The Wi-Fi connection made above reaches the library as onNetworkInfoChange(1, 0).
    assertTrue(RunningGame.recorded("onNetworkInfoChange(1, 0)"));
    // The SSID comes back wrapped in double quotes.
    assertEquals("\"home\"", NetworkTypeTranlate.GetWifiSSID());
    assertEquals("02:00:00:00:00:01", NetworkTypeTranlate.GetWifiBSSID());
  }

  @Test
  public void networkAndCarrierTypes() throws Exception
  {
    GameProcess.init(game);
    // type, subtype, APN -> network type, carrier type
    Object[][] cases = {
      {0, 2, "cmwap", 2, 1}, {0, 5, "ctnet", 3, 3}, {0, 13, "uninet", 5, 2}, {50, 7, "CMNET", 2, 0},
      {1, 0, "cmnet", 1, 0}, {9, 0, "ctwap", 5, 3}, {-1, 0, null, 0, 0}};
    for (Object[] c : cases)
    {
      connect((Integer) c[0], (Integer) c[1], (String) c[2], true);
      // Each case is connected and broadcast in turn, and its APN labels the assertions so a
      // failure names its case; for example type 0, subtype 2 with cmwap must give network type 2
      // and carrier type 1.
      assertEquals((String) c[2], (int) c[3], NetworkTypeTranlate.getAPNType());
      assertEquals((String) c[2], (int) c[4], NetworkTypeTranlate.getCarrierType());
    }
    // With no network the type is looked up again on the next ask, without a broadcast.
    connect(1, 0, null, false);
    assertEquals(1, NetworkTypeTranlate.getAPNType());
  }

  @Test
  public void pingRouteTellsWhetherPort80Answers() throws Exception
  {
    GameProcess.init(game);
    try (ServerSocket server = new ServerSocket(80, 5, InetAddress.getLoopbackAddress()))
    {
      // While the loopback socket listens on port 80 the ping answers true; once the try block has
      // closed it, the same ping answers false.
      NetworkTypeTranlate.pingRoute("localhost");
      game.await("onPingResult(true)");
    }
    NetworkTypeTranlate.pingRoute("localhost");
    game.await("onPingResult(false)");

    // A ping still queued when cancelRoute comes is dropped.
    ShadowLog.clear();
    // The log was cleared first so earlier onPingResult calls don't count; the route handler is
    // read from its private field.
    Handler route = (Handler) GameProcess.field(NetworkTypeTranlate.class, "mHandler").get(null);
    Semaphore busy = new Semaphore(0);
    Semaphore done = new Semaphore(0);
    // This task blocks the handler's thread until busy is released, so the ping below stays queued
    // while cancelRoute runs.
    route.post(busy::acquireUninterruptibly);
    NetworkTypeTranlate.pingRoute("localhost");
    NetworkTypeTranlate.cancelRoute();
    busy.release();
    // Posted last, done runs only after everything queued before it, so once it is acquired a ping
    // that was not dropped would already have logged.
    route.post(done::release);
    done.acquire();
    assertFalse(RunningGame.recorded("onPingResult"));
  }
}
