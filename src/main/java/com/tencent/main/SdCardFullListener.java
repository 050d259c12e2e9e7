package com.tencent.main;

import android.content.DialogInterface;

/**
 * The dialog's button closes the activity; the player restarts the game after fixing the card.
 */
public class SdCardFullListener
  implements DialogInterface.OnClickListener
{
  private ActivityMain activity;

  public SdCardFullListener(ActivityMain paramActivityMain)
  {
    this.activity = paramActivityMain;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
