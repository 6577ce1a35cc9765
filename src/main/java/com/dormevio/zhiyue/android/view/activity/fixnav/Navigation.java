/*
 * Maps a clip's column type to the fixed-navigation item that represents it.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * 固定导航的项：MAX之前的是导航页，之后的是点了就执行的动作
 */
public class Navigation {
	public enum NavType {
		ARTICLE, COMMUNITY, SQUARE, STREET, GROUP, VIPCENTER, CHATTING, SP, SERVICEAROUND, MORE, LOGIN, MAX,
		SEACH, QRSCAN, POST, ORDER, PLUGIN, SHAREAPP
	}

	/**
	 * 栏目类型对应的导航项
	 */
	public static NavType toNavType(ClipMeta.ColumnType columnType) {
		// A null column type falls back to ARTICLE, as does any type without a case below.
		if (columnType == null) {
			return NavType.ARTICLE;
		}
		switch (columnType) {
		case community:
			return NavType.COMMUNITY;
		case square:
			return NavType.SQUARE;
		case street:
			return NavType.STREET;
		case group:
			return NavType.GROUP;
		case user:
			return NavType.VIPCENTER;
		case chatting:
			return NavType.CHATTING;
		case sp:
			return NavType.SP;
		case serviceAround:
			return NavType.SERVICEAROUND;
		case more:
			return NavType.MORE;
		case search:
			return NavType.SEACH;
		case qrscan:
			return NavType.QRSCAN;
		// Both post and contrib map to POST; elsewhere, user maps to VIPCENTER and search to
		// SEACH. No column type yields LOGIN or MAX.
		case post:
		case contrib:
			return NavType.POST;
		case order:
			return NavType.ORDER;
		case plugin:
			return NavType.PLUGIN;
		case shareApp:
			return NavType.SHAREAPP;
		default:
			return NavType.ARTICLE;
		}
	}
}
