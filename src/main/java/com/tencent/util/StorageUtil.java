package com.tencent.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * The SD card: its path, whether it is mounted, and whether it has room for the game.
 */
public class StorageUtil
{
  /** Free bytes the game needs on the card. */
  private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;
  public static String sdcardPath = "";

  public static void init()
  {
    sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
  }

  public static boolean isSdCardAvailable()
  {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  public static boolean hasEnoughSpace()
  {
    return new StatFs(sdcardPath).getAvailableBytes() >= MIN_FREE_BYTES;
  }
}
