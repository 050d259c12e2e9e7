/*
 * Stand-in for the native game library: com.tencent.qgame.dir.InstallApk's native methods. Each
 * call is recorded (GameLibrary). restoreApk rebuilds the new APK from the old one and a bsdiff
 * patch (jbsdiff).
 */
package libqqgame;

import io.sigpipe.jbsdiff.Patch;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.tencent.qgame.dir.InstallApk.class)
public class ShadowInstallApk
{
  @Implementation
  protected static boolean restoreApk(String oldApkFile, String newApkFile, String diffFile)
  {
    GameLibrary.record("restoreApk", oldApkFile, newApkFile, diffFile);
    return patch(oldApkFile, newApkFile, diffFile);
  }

  /** Applies the bsdiff patch diffFile to oldFile into newFile; false when it cannot. */
  static boolean patch(String oldFile, String newFile, String diffFile)
  {
    try
    {
      ByteArrayOutputStream rebuilt = new ByteArrayOutputStream();
      Patch.patch(Files.readAllBytes(Paths.get(oldFile)), Files.readAllBytes(Paths.get(diffFile)), rebuilt);
      try (OutputStream out = new FileOutputStream(newFile))
      {
        rebuilt.writeTo(out);
      }
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }
}
