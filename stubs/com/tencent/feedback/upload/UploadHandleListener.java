/*
 * Stand-in for the crash-report service's upload listener (the service is not here): the type that
 * ActivityMain hands to CrashReport.initCrashReport. The stand-in uploads nothing, so it calls
 * nothing on it.
 */
package com.tencent.feedback.upload;

public interface UploadHandleListener
{
}
