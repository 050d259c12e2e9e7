package com.tencent.qgame;

import android.os.HandlerThread;

import com.tencent.main.RunningGame;
import com.tencent.qgame.apn.Global;
import com.tencent.qgame.apn.NetworkTypeTranlate;
import com.tencent.qgame.dir.QGDir;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * The game library's first call, Global.g().init(activity, view), with ActivityMain running.
 * Robolectric keeps static state from one test to the next while each test is a new process, so
 * the once-a-process singletons that init sets up are made afresh first.
 */
public final class GameProcess
{
  private static boolean networkLoaded;

  public static void init(RunningGame game) throws Exception
  {
    field(Global.class, "mInit").set(Global.g(), false);
    field(QGDir.class, "instance").set(null, null);
    // The game's view is no GLSurfaceView: null is what the library can hand on.
    Global.g().init(game.activity, null);
    if (networkLoaded)
    {
      ((HandlerThread) field(NetworkTypeTranlate.class, "mNotUIthread").get(null)).quit();
      field(NetworkTypeTranlate.class, "mNotUIthread").set(null, new HandlerThread("RouteTest"));
      Constructor<NetworkTypeTranlate> created = NetworkTypeTranlate.class.getDeclaredConstructor();
      created.setAccessible(true);
      field(NetworkTypeTranlate.class, "instance").set(null, created.newInstance());
    }
    networkLoaded = true;
  }

  public static Field field(Class<?> owner, String name) throws Exception
  {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }
}
