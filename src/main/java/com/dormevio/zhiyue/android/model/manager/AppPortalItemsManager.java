/*
 * Loads the portal feed page by page from the API, together with the feed ads list, and keeps both
 * in memory. getNew replaces both. getMore then fetches the page after the stored next marker and
 * appends it, so getNew must have run first. Every method locks the manager.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.AppPortalItems;
import com.dormevio.zhiyue.android.api.model.meta.FeedAdMeta;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页信息流和其中的广告
 */
public class AppPortalItemsManager {
	private final ZhiyueApi api;
	private AppPortalItems appPortalItems;
	private List<FeedAdMeta> ads = new ArrayList<FeedAdMeta>();

	public AppPortalItemsManager(ZhiyueApi api) {
		this.api = api;
	}

	private AppPortalItems query(String next) throws Exception {
		// A null next asks for the first page.
		return JsonParser.getValueEx(api.get("/portal/items", Collections.singletonMap("next", next)),
				AppPortalItems.class);
	}

	/**
	 * 重新加载首页和广告
	 */
	public synchronized void getNew(boolean lbs, boolean remoteOnly) throws Exception {
		appPortalItems = query(null);
		// The subclass gives the parser a concrete element type for the JSON array.
		ads = JsonParser.getValueEx(api.get("/portal/feed_ads"), FeedAdMetaList.class);
	}

	/**
	 * 接着加载下一页
	 * @return 新加的条数
	 */
	public synchronized int getMore(boolean lbs, boolean remoteOnly) throws Exception {
		// Reads the marker left by the previous load, so it throws if no page has been stored yet.
		AppPortalItems more = query(appPortalItems.getNext());
		appPortalItems.append(more);
		return more.getAppPortalItems().size();
	}

	public synchronized AppPortalItems getAppPortalItems() {
		return appPortalItems;
	}

	public synchronized List<FeedAdMeta> getAds() {
		return ads;
	}

	/**
	 * json数组转列表用
	 */
	public static class FeedAdMetaList extends ArrayList<FeedAdMeta> {
		private static final long serialVersionUID = 1L;
	}
}
