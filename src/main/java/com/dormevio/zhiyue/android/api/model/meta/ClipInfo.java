/*
 * Name of the column an ad belongs to.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 广告所属的栏目
 */
public class ClipInfo {
	private String name;

	public String getName() {
		return name;
	}
}
