package com.dormevio.zhiyue.android.view.widget;

/**
 * 首页广告位；首页的广告由信息流广告插入列表，这里不另显示
 */
public class MainAd {
}
