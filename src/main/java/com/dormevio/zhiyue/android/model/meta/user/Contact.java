/*
 * Holds a saved contact's name, address and phone number, which can only be read.
 */
package com.dormevio.zhiyue.android.model.meta.user;

/**
 * 用户保存的联系方式
 */
public class Contact {
	private String name;
	private String address;
	private String tel;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}
}
