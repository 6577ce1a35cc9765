/*
 * A map of media players keyed by comment id that can release all of them at once.
 */
package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * 语音评论的播放器，按评论id
 */
public class AudioPlayMap extends HashMap<String, MediaPlayer> {
	private static final long serialVersionUID = 1L;

	/**
	 * 释放所有播放器
	 */
	public void recycle() {
		// Each player is released, which frees its native resources.
		for (MediaPlayer player : values()) {
			player.release();
		}
		// Clearing afterwards removes the released players so none is looked up and used again.
		clear();
	}
}
