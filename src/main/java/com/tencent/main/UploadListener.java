package com.tencent.main;

import com.tencent.feedback.upload.UploadHandleListener;

/**
 * The activity's listener for the crash reporter's uploads.
 */
public class UploadListener
  implements UploadHandleListener
{
  public UploadListener(ActivityMain activity)
  {
  }
}
