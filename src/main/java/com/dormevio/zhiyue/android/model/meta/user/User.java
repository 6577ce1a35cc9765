/*
 * Models a user. It is serializable, and a few fields, such as the IM token, phone and region, can
 * be changed after creation.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String avatar;
	private boolean anonymous;
	private boolean admin;
	private String imToken;
	private String phone;
	private String region;
	private int level;
	private String desc;

	/**
	 * 未登录时的匿名用户
	 */
	public static User anonymous() {
		// The anonymous user has id "0" and an empty name. Every other field stays null, false or
		// 0.
		User user = new User();
		user.id = "0";
		user.name = "";
		user.anonymous = true;
		return user;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public String getImToken() {
		return imToken;
	}

	public void setImToken(String imToken) {
		this.imToken = imToken;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDesc() {
		return desc;
	}

	public int getLevel() {
		return level;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public boolean isAdmin() {
		return admin;
	}
}
