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
	 * 接口地址的设置项，未设置时用 R.string.api_url
	 */
	public static final String PREFS = "app_params";
	public static final String API_URL = "api_url";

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

	public String apiUrl() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(API_URL,
				context.getString(R.string.api_url));
	}
}
