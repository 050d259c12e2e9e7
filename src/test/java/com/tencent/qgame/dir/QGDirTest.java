/*
 * Tests QGDir and the package checks and installs the game reaches through Global: the paths and
 * SD card state sent to the game library, the flags checkApk reports for edited or re-signed
 * packages, and installApk of full packages and bsdiff patches, ending in an installer intent
 * whose file a content provider serves. Before each test the app's package info gets the "app"
 * certificate, external storage is marked mounted and GameProcess.init runs; apk builds each test
 * package from the app's own package file.
 */
package com.tencent.qgame.dir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;

import com.tencent.main.RunningGame;
import com.tencent.qgame.GameProcess;
import com.tencent.qgame.apn.Global;

import io.sigpipe.jbsdiff.Diff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.UnaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jdk.security.jarsigner.JarSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The test APKs are the app's own package file (its sourceDir here), rewritten and signed. */
@RunWith(RobolectricTestRunner.class)
public class QGDirTest
{
  private static final String PACKAGE = "com.tencent.qqgame.qqhlupwvga";
  /**
   * Must match the -storepass given to keytool, since it opens both the store and its keys.
   */
  private static final char[] PASSWORD = "secret".toCharArray();
  /** Two signing keys, "app" and "other", made once. */
  private static KeyStore keys;

  private RunningGame game;
  private Context app;

  @Before
  public void start() throws Exception
  {
    // Kept static, so the keys are made once per JVM for the whole class; the process id in the
    // file name keeps concurrent runs apart.
    if (keys == null)
    {
      File file = new File(System.getProperty("java.io.tmpdir"), "install-apk-test-" + ProcessHandle.current().pid() + ".p12");
      file.deleteOnExit();
      for (String alias : new String[] {"app", "other"})
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", file.getPath(),
          "-storepass", "secret", "-alias", alias, "-keyalg", "EC", "-dname", "CN=" + alias).inheritIO().start().waitFor());
      keys = KeyStore.getInstance(file, PASSWORD);
    }
    game = RunningGame.start();
    app = game.activity.getApplicationContext();
    // The host's part: Robolectric does not know the certificate the app is signed with.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).signatures =
      new Signature[] {new Signature(keys.getCertificate("app").getEncoded())};
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Runs after the card is marked mounted, which is why the paths test finds notifySDState(true)
    // without any broadcast.
    GameProcess.init(game);
  }

  @After
  public void close()
  {
    game.close();
  }

  /** The app's package file with its manifest edited, signed by alias, in QGDir's folder. */
  private String apk(String name, String alias, UnaryOperator<byte[]> manifest) throws Exception
  {
    File unsigned = new File(app.getCacheDir(), name);
    try (ZipFile in = new ZipFile(app.getApplicationInfo().sourceDir); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(unsigned)))
    {
      for (ZipEntry entry : Collections.list(in.entries()))
      {
        byte[] bytes = in.getInputStream(entry).readAllBytes();
        // Entries are rebuilt from their names alone, so the original sizes and checksums don't
        // carry over to the edited manifest.
        out.putNextEntry(new ZipEntry(entry.getName()));
        out.write(entry.getName().equals("AndroidManifest.xml") ? manifest.apply(bytes) : bytes);
      }
    }
    File signed = new File(QGDir.getSdpath(), name);
    try (ZipFile in = new ZipFile(unsigned); OutputStream out = new FileOutputStream(signed))
    {
      // JarSigner adds its signature files while writing the signed copy into QGDir's folder; the
      // unsigned copy stays in the cache folder.
      new JarSigner.Builder((PrivateKey) keys.getKey(alias, PASSWORD),
        CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(keys.getCertificateChain(alias)))).build().sign(in, out);
    }
    return signed.getPath();
  }

  /** How many descriptors this process holds open on the file, as Linux lists them. */
  private static long descriptorsOn(String path) throws IOException
  {
    long count = 0;
    for (File fd : new File("/proc/self/fd").listFiles())
      count += fd.getCanonicalPath().equals(new File(path).getCanonicalPath()) ? 1 : 0;
    return count;
  }

  /** The manifest of another package: the name's last letter changed in its UTF-16 strings. */
  private static byte[] otherPackage(byte[] manifest)
  {
    // ISO-8859-1 maps each byte to one char and back, so the replace works on raw bytes; the
    // binary manifest holds its strings as UTF-16LE, so the name is matched in that form, and the
    // new name's equal length moves no offset.
    return new String(manifest, StandardCharsets.ISO_8859_1).replace(utf16(PACKAGE), utf16(PACKAGE.replaceAll("a$", "b")))
      .getBytes(StandardCharsets.ISO_8859_1);
  }

  private static String utf16(String text)
  {
    // Each char becomes its two little-endian bytes, as in a giving 0x61 0x00.
    return new String(text.getBytes(StandardCharsets.UTF_16LE), StandardCharsets.ISO_8859_1);
  }

  private void checked(String path, int flags)
  {
    // Cleared so await matches only this check's answer; the closing parenthesis keeps a flag from
    // matching a longer number that starts with it.
    ShadowLog.clear();
    Global.checkApk(path);
    game.await("OnApkCheckRet(" + flags + ")");
  }

  private void refused(String path, String updateWay, int flags)
  {
    ShadowLog.clear();
    Global.installApk(path, PACKAGE, updateWay, "Y");
    game.await("OnApkCheckRet(" + flags + ")");
  }

  private void mediaBroadcast(String action)
  {
    ShadowLog.clear();
    app.sendBroadcast(new Intent(action));
    game.idle();
  }

  /** The installer that the install thread starts, and the file it is given. */
  private byte[] installed(String uri) throws Exception
  {
    // An accepted install first reports 0; the installer is started later from the install thread,
    // so it is polled for up to five seconds.
    game.await("OnApkCheckRet(0)");
    Intent intent = null;
    for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; Thread.yield())
      intent = shadowOf(game.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("application/vnd.android.package-archive", intent.getType());
    // The file is offered under the app's provider authority; uri is its path there, which shows
    // the folder it came from.
    assertEquals("content://" + PACKAGE + ".TSDKFileProvider/" + uri, intent.getDataString());
    // Read back through the content resolver, so the test compares what the provider serves.
    return app.getContentResolver().openInputStream(intent.getData()).readAllBytes();
  }

  @Test
  public void pathsAndCardStateReachTheGame()
  {
    String sd = "setSDPath(" + app.getExternalFilesDir(null) + "/HappyGame/)";
    assertTrue(RunningGame.recorded(sd));
    assertTrue(RunningGame.recorded("notifySDState(true)"));
    assertTrue(RunningGame.recorded("setCachePath(" + app.getCacheDir().getAbsolutePath() + "/)"));
    assertTrue(RunningGame.recorded("setWritablePath(" + app.getFilesDir().getAbsolutePath() + "/)"));
    assertTrue(RunningGame.recorded("setAppPath(" + app.getFilesDir().getAbsolutePath() + "/)"));
    // Ejecting reports false; mounting again sends the SD path and true once more.
    mediaBroadcast(Intent.ACTION_MEDIA_EJECT);
    assertTrue(RunningGame.recorded("notifySDState(false)"));
    mediaBroadcast(Intent.ACTION_MEDIA_MOUNTED);
    assertTrue(RunningGame.recorded(sd));
    assertTrue(RunningGame.recorded("notifySDState(true)"));
  }

  @Test
  public void checkApkAnswersTheGame() throws Exception
  {
    checked(apk("same.apk", "app", m -> m), ApkfileChecker.CHECK_APK_FILE_SUC);
    // The cache copy is the unsigned intermediate that apk() left behind.
    String unsigned = app.getCacheDir() + "/same.apk";
    checked(unsigned, ApkfileChecker.CHECK_APK_FILE_ERR_UNKNOWN);
    // Its check must not leave the file open, even though it failed.
    assertEquals("the checked file is closed", 0, descriptorsOn(unsigned));
    checked(apk("package.apk", "app", QGDirTest::otherPackage), ApkfileChecker.CHECK_APK_FILE_ERR_ACTIVITY_NAME);
    checked(apk("signature.apk", "other", m -> m), ApkfileChecker.CHECK_APK_FILE_ERR_SIGNATURE);
    checked(apk("text.apk", "app", m -> "text".getBytes()), ApkfileChecker.CHECK_APK_FILE_ERR_FAILED_PARSE_APK);
    // A missing file gives the unknown flag here, while installApk reports the same case as not
    // found.
    checked(QGDir.getSdpath() + "/missing.apk", ApkfileChecker.CHECK_APK_FILE_ERR_UNKNOWN);
  }

  @Test
  public void installsFullAndPatch() throws Exception
  {
    String full = apk("full.apk", "app", m -> m);
    byte[] apk = Files.readAllBytes(Paths.get(full));
    Global.installApk(full, PACKAGE, "full", "Y");
    assertArrayEquals(apk, installed("qgdir/HappyGame/full.apk"));
    ShadowLog.clear();
    // A copy outside QGDir's folder is served under files/ instead.
    Global.installApk(Files.copy(Paths.get(full), new File(app.getFilesDir(), "full.apk").toPath()).toString(), PACKAGE, "full", "Y");
    assertArrayEquals(apk, installed("files/full.apk"));

    File patch = new File(QGDir.getSdpath(), "update.patch");
    try (OutputStream out = new FileOutputStream(patch))
    {
      // The patch takes the app's own package file to the signed full apk; installing it must
      // rebuild that apk byte for byte.
      Diff.diff(Files.readAllBytes(Paths.get(app.getApplicationInfo().sourceDir)), apk, out);
    }
    ShadowLog.clear();
    Global.installApk(patch.getPath(), PACKAGE, "patch", "Y");
    assertArrayEquals(apk, installed("qgdir/HappyGame/HappyGameInstalls/" + PACKAGE));
  }

  @Test
  public void checkFlags() throws Exception
  {
    // A package whose name and signer both differ is reported with the value 3.
    checked(apk("both.apk", "other", QGDirTest::otherPackage), 3);

    // What stops an install is reported to the game, and nothing is installed.
    refused(QGDir.getSdpath() + "/missing.apk", "full", ApkfileChecker.CHECK_APK_FILE_ERR_FILE_NOT_FOUND);
    refused(apk("signature.apk", "other", m -> m), "full", ApkfileChecker.CHECK_APK_FILE_ERR_SIGNATURE);
    refused(QGDir.getSdpath() + "/missing.patch", "patch", ApkfileChecker.CHECK_APK_FILE_ERR_FILE_NOT_FOUND);
    File patch = new File(QGDir.getSdpath(), "bad.patch");
    Files.write(patch.toPath(), "not a patch".getBytes());
    // Text that is not bsdiff output fails the merge.
    refused(patch.getPath(), "patch", ApkfileChecker.CHECK_APK_FILE_ERR_MERGE);
    // None of the refused installs started the installer.
    assertNull(shadowOf(game.activity).getNextStartedActivity());
  }
}
