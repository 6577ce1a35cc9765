/*
 * Region with id and name; toString returns the name so that list widgets display it.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 分区
 */
public class Region {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * 列表中显示的名字
	 */
	@Override
	public String toString() {
		return name;
	}
}
