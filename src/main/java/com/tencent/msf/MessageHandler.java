package com.tencent.msf;

import android.os.Handler;
import android.os.Looper;

/**
 * The application's handler; nothing sends it a message yet.
 */
class MessageHandler extends Handler
{
  MessageHandler(BaseApplicationImpl application)
  {
    super(Looper.getMainLooper());
  }
}
