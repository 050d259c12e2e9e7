/*
 * Exercises app helpers inside a game started by Robolectric: APK installs either from a plain
 * file or from a binary patch over the installed package, local notifications scheduled through
 * AlarmManager and tracked in the "AndroidLocalPush" preferences, the crash listener's extra
 * message, and the ad FileProvider. Each test that starts a game keeps it in game, and close shuts
 * it down afterward.
 */
package com.tencent.qqgame.qqhlupwvga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.tencent.main.RunningGame;
import com.unity3d.player.UnityPlayer;

import io.sigpipe.jbsdiff.Diff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest
{
  private RunningGame game;

  @After
  public void close()
  {
    if (game != null)
      game.close();
  }

  @Test
  public void installsOrdinaryAndSmart() throws Exception
  {
    game = RunningGame.start();
    // Install paths resolve under external storage, which must read as mounted here.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    File apk = new File(Environment.getExternalStorageDirectory(), "hlup.apk");
    byte[] old = Files.readAllBytes(Paths.get(game.activity.getApplicationInfo().sourceDir));
    // The new package is the installed one plus 100 zero bytes, so a patch can be made from one to
    // the other and the rebuilt file compared byte for byte.
    byte[] next = Arrays.copyOf(old, old.length + 100);
    Files.write(apk.toPath(), next);
    assertTrue(new InstallApk(game.activity, apk.getPath(), "ordinary").install());
    Intent intent = shadowOf(game.activity).getNextStartedActivity();
    assertEquals("file://" + apk, intent.getDataString());
    assertEquals("application/vnd.android.package-archive", intent.getType());

    File patch = new File(Environment.getExternalStorageDirectory(), "hlup.patch");
    try (OutputStream out = new FileOutputStream(patch))
    {
      // A bsdiff-format patch, written by jbsdiff, from the installed package to the new one.
      Diff.diff(old, next, out);
    }
    assertTrue(new InstallApk(game.activity, patch.getPath(), "smart").install());
    File rebuilt = new File(Environment.getExternalStorageDirectory(), "tencent/QQGame/hlup/QQgame_hlup.apk");
    // Smart install rebuilds the full package at this fixed path and then installs that file.
    assertArrayEquals(next, Files.readAllBytes(rebuilt.toPath()));
    assertEquals("file://" + rebuilt, shadowOf(game.activity).getNextStartedActivity().getDataString());

    // A download that is no patch installs nothing.
    assertFalse(new InstallApk(game.activity, apk.getPath(), "smart").install());
    assertNull(shadowOf(game.activity).getNextStartedActivity());
    InstallApk.delDownloadApk(apk.getPath());
    assertFalse(apk.exists());
  }

  @Test
  public void localNotificationsByAlarm() throws Exception
  {
    game = RunningGame.start();
    // Set before the static calls below, which take no Context.
    UnityPlayer.currentActivity = game.activity;
    ShadowAlarmManager alarms = shadowOf(game.activity.getSystemService(AlarmManager.class));
    NotificationManager notifications = game.activity.getSystemService(NotificationManager.class);
    SharedPreferences ids = game.activity.getSharedPreferences("AndroidLocalPush", Context.MODE_PRIVATE);

    LocalNotificationBroadCast.startNotificationWithAlarm(7, 2000000000L, "Game", "Title", "Come back");
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    // The time argument is in seconds: 2000000000 × 1000 gives 2000000000000 ms.
    assertEquals(2000000000000L, alarm.getTriggerAtMs());
    // Each scheduled id is stored with its own decimal string as the key.
    assertEquals(7, ids.getInt("7", 0));
    alarms.fireAlarm(alarm);
    // Runs the broadcast the alarm sent, which posts notification 7.
    game.idle();
    Notification shown = shadowOf(notifications).getNotification(7);
    assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(1, LocalNotificationBroadCast.getReceiceNotificationCount());

    LocalNotificationBroadCast.startNotificationWithAlarm(8, 2000000000L, "Game", "Title", "Again");
    // Cancelling 7 removes its shown notification and its stored id, but leaves the alarm for 8.
    LocalNotificationBroadCast.cancleNotificationAlarm(7);
    assertNull(shadowOf(notifications).getNotification(7));
    assertFalse(ids.contains("7"));
    assertEquals(1, alarms.getScheduledAlarms().size());
    // Cancelling all clears the remaining alarms, every stored id and the received count.
    LocalNotificationBroadCast.cancleAllNotificationAlarm();
    assertTrue(alarms.getScheduledAlarms().isEmpty());
    assertTrue(ids.getAll().isEmpty());
    assertEquals(0, LocalNotificationBroadCast.getReceiceNotificationCount());
  }

  @Test
  public void crashReportCarriesWhatTheGameLibraryReceived()
  {
    game = RunningGame.start();
    assertTrue(new ICrashListenerImpl().OnCrashExtMessageNotify().contains("ufoInit"));
  }

  @Test
  public void adProviderServesItsFiles() throws Exception
  {
    Context app = RuntimeEnvironment.getApplication();
    File file = new File(app.getCacheDir(), "ad.png");
    Files.write(file.toPath(), new byte[] {1, 2, 3});
    // The authority is the package name plus ".GDTADProvider", and files in the cache directory
    // map under gdt_cache.
    Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".GDTADProvider", file);
    assertEquals("content://com.tencent.qqgame.qqhlupwvga.GDTADProvider/gdt_cache/ad.png", uri.toString());
    // The content resolver reads the file back through the provider.
    assertArrayEquals(new byte[] {1, 2, 3}, app.getContentResolver().openInputStream(uri).readAllBytes());
  }
}
