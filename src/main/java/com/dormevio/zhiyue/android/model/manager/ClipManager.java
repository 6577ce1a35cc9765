/*
 * Caches loaded clip cards in memory by clip id, so a clip can show them again before reloading
 * from the API.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 已加载的栏目卡片，再次进入栏目时先显示
 */
public class ClipManager {
	private final Map<String, CardLink> storedClips = new HashMap<String, CardLink>();

	public synchronized CardLink getStoredClip(String clipId) {
		// Returns null for a clip that was never stored or has since been removed.
		return storedClips.get(clipId);
	}

	public synchronized void storeClip(String clipId, CardLink cardLink) {
		storedClips.put(clipId, cardLink);
	}

	/**
	 * 删除栏目的存储，下次从接口重新加载
	 */
	public synchronized void removeStoredClip(String tagId, String clipId, String userId) throws IOException {
		storedClips.remove(clipId);
	}
}
