package com.tencent.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Message 1: the game library refused to start, so the player is told that the game cannot run
 * on this device. The button closes the activity.
 */
public class ErrorHandler extends Handler
{
  private ActivityMain activity;

  public ErrorHandler(ActivityMain activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    if (msg.what != 1)
      return;
    new AlertDialog.Builder(this.activity).setMessage("您的设备无法运行本游戏。").setPositiveButton("确定", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        ErrorHandler.this.activity.finish();
      }
    }).create().show();
  }
}
