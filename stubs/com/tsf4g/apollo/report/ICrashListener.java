/*
 * Stand-in for the Apollo crash reporter's listener interface (com.tsf4g.apollo.report): the
 * members ICrashListenerImpl implements. The reporter asks them for extra content when it reports
 * a crash.
 */
package com.tsf4g.apollo.report;

public interface ICrashListener
{
  String OnCrashExtMessageNotify();

  byte[] OnCrashExtDataNotify();
}
