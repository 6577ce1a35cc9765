/*
 * Holds the WeChat token from authorisation until binding. It starts as an empty string.
 */
package com.dormevio.zhiyue.android.model.manager;

/**
 * 登录过程中的数据：微信授权后待绑定的令牌
 */
public class UserManager {
	private String weiXinToken = "";

	public synchronized String getWeiXinToken() {
		return weiXinToken;
	}

	public synchronized void setWeiXinToken(String weiXinToken) {
		this.weiXinToken = weiXinToken;
	}
}
