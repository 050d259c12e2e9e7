package com.tencent.jni;

import android.media.MediaPlayer;

/**
 * A sound that has ended leaves the playing sounds; the next ufoSoundPlay releases it.
 */
public class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

	private JNIInterface mJNIInterface;

	public SoundCompletionListener(JNIInterface jniInterface) {
		mJNIInterface = jniInterface;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		int soundId = mp.hashCode();
		synchronized (mJNIInterface) {
			mJNIInterface.mMediaPlayerBackground.remove(soundId);
			mJNIInterface.mMediaPlayerEffect.remove(soundId);
			mJNIInterface.mMediaPlayerListReleased.add(mp);
		}
	}
}
