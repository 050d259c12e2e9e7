package com.tencent.main;

import android.content.DialogInterface;

/**
 * The dialog's button closes the activity; the player restarts the game after fixing the card.
 */
public class SdCardMissingListener
  implements DialogInterface.OnClickListener
{
  private ActivityMain activity;

  public SdCardMissingListener(ActivityMain activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
