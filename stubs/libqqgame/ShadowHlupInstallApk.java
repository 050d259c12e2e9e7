/*
 * Stand-in for the native game library: com.tencent.qqgame.qqhlupwvga.InstallApk's native
 * methods. Each call is recorded (GameLibrary). restoreApk rebuilds the new APK from the old one
 * and a bsdiff patch (jbsdiff).
 */
package libqqgame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.tencent.qqgame.qqhlupwvga.InstallApk.class)
public class ShadowHlupInstallApk
{
  @Implementation
  protected static boolean restoreApk(String oldApkPath, String newApkPath, String diffApkPath)
  {
    GameLibrary.record("restoreApk", oldApkPath, newApkPath, diffApkPath);
    return ShadowInstallApk.patch(oldApkPath, newApkPath, diffApkPath);
  }
}
