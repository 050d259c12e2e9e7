/*
 * Stand-in for the crash-report service's crash listener (the service is not here): the type that
 * ActivityMain hands to CrashReport.initCrashReport. The stand-in reports no crash, so it calls
 * nothing on it.
 */
package com.tencent.feedback.eup;

public interface CrashHandleListener
{
}
