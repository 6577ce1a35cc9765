/*
 * Pairs a clip id with its last update time, in milliseconds.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 栏目最后更新的时间
 */
public class LastUpdateTime {
	private final String clipId;
	private final long time;

	public LastUpdateTime(String clipId, long time) {
		this.clipId = clipId;
		this.time = time;
	}

	public String getClipId() {
		return clipId;
	}

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		// Formats the time as month-day hour:minute on a 24-hour clock, in the device's default
		// time zone, after a Chinese label.
		return "最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
