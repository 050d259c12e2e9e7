/*
 * Stand-in for the wtlogin client's tools: its log.
 */
package oicq.wlogin_sdk.tools;

import android.util.Log;

public class util {
    public static void LOGI(String msg) {
        Log.i("wlogin_sdk", msg);
    }
}
