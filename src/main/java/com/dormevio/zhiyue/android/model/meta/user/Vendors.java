/*
 * Lists the login platforms, with lookup by tag.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用支持的第三方登录平台
 */
public class Vendors {
	private List<Vender> vendors = new ArrayList<Vender>();

	/**
	 * Built this way, the list stays empty rather than null.
	 */
	private Vendors() {
	}

	public Vendors(List<Vender> vendors) {
		this.vendors = vendors;
	}

	/**
	 * Returns the first vendor with the tag, or null. tag must not be null.
	 */
	public Vender getVendor(String tag) {
		for (Vender vender : vendors) {
			if (tag.equals(vender.getTag())) {
				return vender;
			}
		}
		return null;
	}
}
