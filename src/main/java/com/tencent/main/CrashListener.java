package com.tencent.main;

import com.tencent.feedback.eup.CrashHandleListener;

/**
 * The activity's listener for the crash reporter.
 */
public class CrashListener
  implements CrashHandleListener
{
  public CrashListener(ActivityMain activity)
  {
  }
}
