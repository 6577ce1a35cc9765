package com.dormevio.zhiyue.android.model.meta.clip;

/**
 * 栏目
 */
public class ClipMeta {
	private String id;
	private String itemId;

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}
}
