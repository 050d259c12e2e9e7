/*
 * Stand-in for the native game library (libqqgame): the state that its Robolectric shadows share.
 * Each shadowed native call is recorded through android.util.Log under the tag "libqqgame", so a
 * run or a test can see what reached the game.
 */
package libqqgame;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Arrays;

public final class GameLibrary
{
  public static final String TAG = "libqqgame";

  /** Whether ufoAndroidSetAasset accepts a non-null asset manager; a test may clear it. */
  public static volatile boolean acceptAssets = true;

  /** The JNIInterface that ufoInit received, so that whoever plays the game can call its services. */
  public static volatile Object jniInterface;

  /** The last calls recorded, oldest first. */
  private static final ArrayDeque<String> recorded = new ArrayDeque<String>();

  private GameLibrary()
  {
  }

  /** Records one call as name(arg, ...), arrays spelled out. */
  public static void record(String name, Object... args)
  {
    StringBuilder call = new StringBuilder(name).append('(');
    for (int i = 0; i < args.length; i++)
    {
      if (i > 0)
        call.append(", ");
      Object arg = args[i];
      call.append(arg instanceof byte[] ? Arrays.toString((byte[]) arg) : String.valueOf(arg));
    }
    call.append(')');
    Log.i(TAG, call.toString());
    synchronized (recorded)
    {
      if (recorded.size() == 50)
        recorded.removeFirst();
      recorded.addLast(call.toString());
    }
  }

  /** The last calls recorded, one a line. */
  public static String recorded()
  {
    synchronized (recorded)
    {
      return String.join("\n", recorded);
    }
  }
}
