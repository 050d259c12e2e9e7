/*
 * Holds the path that VideoPlayRunnable plays.
 */
package com.tencent.jni;

public class VideoConfig {

	public static String videoPath;
}
