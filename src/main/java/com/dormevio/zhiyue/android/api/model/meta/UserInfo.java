/*
 * User info for authors and commenters: id, name and avatar.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 用户信息：文章作者、评论者
 */
public class UserInfo {
	private String userId;
	private String name;
	private String avatar;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}
}
