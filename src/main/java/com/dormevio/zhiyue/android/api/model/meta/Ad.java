/*
 * Ad slot holder; android is the slot id used on Android.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 文章上的广告位：android为百度广告位id
 */
public class Ad {
	private String android;

	public String getAndroid() {
		return android;
	}
}
