/*
 * Stand-in for the crash-report service (the service is not here): it keeps the settings and the
 * user id that it is given and sends nothing.
 */
package com.tencent.feedback.eup;

import android.content.Context;

import com.tencent.feedback.upload.UploadHandleListener;

public class CrashReport
{
  static boolean logAble;
  static CrashHandleListener crashListener;
  static UploadHandleListener uploadListener;
  static CrashStrategyBean strategy;
  static String nativeTombDir;
  static String userId;

  public static void setLogAble(boolean logAble, boolean debug)
  {
    CrashReport.logAble = logAble;
  }

  public static void initCrashReport(Context context, CrashHandleListener crashListener, UploadHandleListener uploadListener, boolean enable, CrashStrategyBean strategy)
  {
    CrashReport.crashListener = crashListener;
    CrashReport.uploadListener = uploadListener;
    CrashReport.strategy = strategy;
  }

  public static void initNativeCrashReport(Context context, String tombDir, boolean debug)
  {
    CrashReport.nativeTombDir = tombDir;
  }

  public static void setUserId(Context context, String userId)
  {
    CrashReport.userId = userId;
  }
}
