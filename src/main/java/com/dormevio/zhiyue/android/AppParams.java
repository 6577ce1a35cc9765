/*
 * Reads the app parameters. The id, name, type and ad switches come only from resources. The API
 * URL, fixed navigation type and region switch prefer values saved in the "app_params" preferences
 * and fall back to resources. The enum getters use valueOf, so a string that is not an exact
 * constant name throws IllegalArgumentException.
 */
package com.dormevio.zhiyue.android;

import android.content.Context;

/**
 * 应用参数：应用id、名称、类型，以及接口地址
 */
public class AppParams {
	/**
	 * 应用类型：门户或单个应用
	 */
	public enum AppType {
		PORTAL, SINGLE
	}

	/**
	 * 广告平台
	 */
	public enum AdType {
		BAIDU
	}

	/**
	 * 固定导航的类型：普通或区县门户(区县门户没有系统消息)
	 */
	public enum FixNavType {
		NORMAL, DISTRICT
	}

	/**
	 * 应用参数的设置项，未设置时用资源中的值
	 */
	public static final String PREFS = "app_params";
	public static final String API_URL = "api_url";
	public static final String FIX_NAV_TYPE = "fix_nav_type";
	public static final String REGION_ENABLED = "region_enabled";

	private final Context context;

	public AppParams(Context context) {
		this.context = context;
	}

	public AppType appType() {
		return AppType.valueOf(context.getString(R.string.app_type));
	}

	public String appChName() {
		return context.getString(R.string.app_name);
	}

	public String appId() {
		return context.getString(R.string.app_id);
	}

	public boolean showAd() {
		return context.getResources().getBoolean(R.bool.show_ad);
	}

	public AdType adType() {
		return AdType.valueOf(context.getString(R.string.ad_type));
	}

	/**
	 * The preferences are read again on each call, so a newly saved value applies on the next
	 * read.
	 */
	private String setting(String key, int defaultRes) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, context.getString(defaultRes));
	}

	public String apiUrl() {
		return setting(API_URL, R.string.api_url);
	}

	public FixNavType fixNavType() {
		return FixNavType.valueOf(setting(FIX_NAV_TYPE, R.string.fix_nav_type));
	}

	/**
	 * @return 是否要求用户选择所在分区
	 */
	public boolean isRegionEnabled() {
		// Only "true", in any letter case, gives true; any other string, including a misspelling,
		// gives false.
		return Boolean.parseBoolean(setting(REGION_ENABLED, R.string.region_enabled));
	}
}
