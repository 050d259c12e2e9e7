/*
 * Plays the video at VideoConfig.videoPath in a full-screen overlay, then removes the overlay when
 * playback completes. It builds views, so it has to run on the main thread.
 */
package com.tencent.jni;

import android.media.MediaPlayer;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.tencent.main.ActivityMain;

public class VideoPlayRunnable implements Runnable {

	private JNIInterface mJNIInterface;

	public VideoPlayRunnable(JNIInterface jniInterface) {
		mJNIInterface = jniInterface;
	}

	public void run() {
		final ActivityMain activity = (ActivityMain) mJNIInterface.mActivity;
		final VideoView videoView = new VideoView(activity);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				activity.removeOverlayView(videoView);
			}
		});
		// This draws the video above the game's surface view rather than behind it.
		videoView.setZOrderMediaOverlay(true);
		activity.addOverlayView(videoView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		videoView.setVideoPath(VideoConfig.videoPath);
		videoView.start();
	}
}
