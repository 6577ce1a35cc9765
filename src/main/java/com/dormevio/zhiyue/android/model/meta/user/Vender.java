package com.dormevio.zhiyue.android.model.meta.user;

/**
 * 第三方登录平台
 */
public class Vender {
	private String tag;

	public String getTag() {
		return tag;
	}
}
