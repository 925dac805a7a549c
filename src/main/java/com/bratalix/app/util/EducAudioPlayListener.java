/*
 * Declares callbacks that a player view implements to learn of a MediaPlayer's buffering start,
 * end and progress, its preparation, completion and errors, to receive a MediaPlayerControl, and
 * to report whether it is showing.
 */
package com.bratalix.app.util;

import android.media.MediaPlayer;

import io.vov.vitamio.widget.MediaPlayerControl;

/**
* @description 播放器的接口回调
 *
 */
public interface EducAudioPlayListener {
	

	public abstract void bufferingChange(int progress);

	public abstract void bufferingStart();

	public abstract void bufferingEnd();

	public abstract void setMediaPlayerControl(MediaPlayerControl player);

	public abstract void onCompletion(MediaPlayer mp);
	
	public abstract boolean isShowing();
	
	public  void onError(MediaPlayer mp);

	public abstract void onBufferingUpdate(int percent);

	public abstract void onPrepared(MediaPlayer mp);
	
}
