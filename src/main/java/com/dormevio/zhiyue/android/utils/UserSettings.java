/*
 * Stores per-user descriptions, the last avatar and QQ login values in one private
 * SharedPreferences file, with an empty string or 0 when a value was never set.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置，按用户保存
 */
public class UserSettings {
	private final SharedPreferences prefs;

	public UserSettings(Context context) {
		// Every UserSettings instance opens the same "user_settings" file, so they all see the
		// same values.
		prefs = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
	}

	public String getUserDesc(String userId) {
		// The key is per user, "user_desc_" plus userId. A missing entry gives "".
		return prefs.getString("user_desc_" + userId, "");
	}

	public void setUserDesc(String userId, String desc) {
		// commit() writes synchronously before returning.
		prefs.edit().putString("user_desc_" + userId, desc).commit();
	}

	/**
	 * 上次登录的用户头像
	 */
	public String getUserAvatar() {
		// A single key shared by all users, holding only the latest value.
		return prefs.getString("user_avatar", "");
	}

	public void setUserAvatar(String avatar) {
		prefs.edit().putString("user_avatar", avatar).commit();
	}

	public String getQqKeyOpenid() {
		return prefs.getString("qq_openid", "");
	}

	public void setQqKeyOpenid(String openid) {
		prefs.edit().putString("qq_openid", openid).commit();
	}

	public String getQqKeyAccessToken() {
		return prefs.getString("qq_access_token", "");
	}

	public void setQqKeyAccessToken(String accessToken) {
		prefs.edit().putString("qq_access_token", accessToken).commit();
	}

	public long getQqKeyExpiresIn() {
		// Defaults to 0 when no expiry was ever stored.
		return prefs.getLong("qq_expires_in", 0);
	}

	public void setQqKeyExpiresIn(long expiresIn) {
		prefs.edit().putLong("qq_expires_in", expiresIn).commit();
	}
}
