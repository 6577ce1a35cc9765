package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * 注册、登录后的启动数据：结果，当前用户和令牌
 */
public class AppStartup {
	private int result;
	private String message;
	private User user;
	private String token;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public User getUser() {
		return user;
	}

	public String getToken() {
		return token;
	}
}
