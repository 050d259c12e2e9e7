package com.tencent.jni;

import android.media.MediaPlayer;

/**
 * A sound that the game plays (JNIInterface.ufoSoundPlay).
 */
public class SoundPlayer extends MediaPlayer {

	public SoundPlayer(JNIInterface jniInterface) {
		super();
	}

	/**
	 * start again after pause
	 */
	public void resume() {
		start();
	}
}
