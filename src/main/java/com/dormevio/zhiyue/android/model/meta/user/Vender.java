/*
 * Describes a third-party login platform by its tag, together with the app's key on that platform.
 */
package com.dormevio.zhiyue.android.model.meta.user;

/**
 * 第三方登录平台及应用在其上的密钥
 */
public class Vender {
	/**
	 * These tags are matched against getTag, as Vendors.getVendor does.
	 */
	public static final String WEIXIN_TAG = "weixin";
	public static final String QQ_TAG = "qq";
	public static final String SINA_WEIBO_TAG = "sina";
	public static final String TENGXUN_WEIBO_TAG = "qqweibo";
	public static final String RENREN_TAG = "renren";

	/**
	 * 应用在平台上的令牌和(编码过的)密钥
	 */
	public static class Key {
		private String token;
		private String secret;

		public String getToken() {
			return token;
		}

		public String getSecret() {
			return secret;
		}
	}

	private String tag;
	private Key key;

	public String getTag() {
		return tag;
	}

	public Key getKey() {
		return key;
	}
}
