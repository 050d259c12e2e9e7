package com.tencent.main;

import android.content.Context;
import android.content.Intent;

import libqqgame.GameLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README: mvn test -Dtest=GameStart): BaseApplicationImpl from the manifest, then
 * ActivityMain from the launcher intent; the window system's part is played, the render loop runs
 * for a moment, and what the game library received is printed before and after the close.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
  @Test
  public void start() throws InterruptedException
  {
    Context application = RuntimeEnvironment.getApplication();
    System.out.println("application: " + application.getClass().getName());
    Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
    System.out.println("launcher intent: " + launch);
    RunningGame game = RunningGame.start(launch);
    Thread.sleep(500);
    game.close();
    String last = null;
    int repeats = 0;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameLibrary.TAG))
    {
      if (item.msg.equals(last))
      {
        repeats++;
        continue;
      }
      print(last, repeats);
      last = item.msg;
      repeats = 1;
    }
    print(last, repeats);
  }

  private static void print(String call, int repeats)
  {
    if (call != null)
      System.out.println("game library: " + call + (repeats > 1 ? " x " + repeats : ""));
  }
}
