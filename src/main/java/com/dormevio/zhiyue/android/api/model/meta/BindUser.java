/*
 * Third-party binding result: either a logged-in user with a token, or needBindPhone set with
 * targetId naming the user still to bind.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * 第三方账号绑定的结果：已登录，或还需绑定手机(targetId为待绑定的用户)
 */
public class BindUser {
	private int result;
	private boolean needBindPhone;
	private String targetId;
	private User user;
	private String token;

	public int getResult() {
		return result;
	}

	public boolean isNeedBindPhone() {
		return needBindPhone;
	}

	public String getTargetId() {
		return targetId;
	}

	public User getUser() {
		return user;
	}

	public String getToken() {
		return token;
	}
}
