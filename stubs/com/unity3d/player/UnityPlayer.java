/*
 * Stand-in for the Unity player (com.unity3d.player): the member LocalNotificationBroadCast reads.
 * Whoever plays the Unity player sets currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
  public static Activity currentActivity;
}
