/*
 * Splits a clip list into pages of a fixed size and returns each page as a view into that list.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目分页，每页pageSize个
 */
public class ClipMetaPage {
	private final int pageSize;
	private List<ClipMeta> clips = new ArrayList<ClipMeta>();

	public ClipMetaPage(ClipMetaList appClips, int pageSize) {
		this.pageSize = pageSize;
		setAppClips(appClips);
	}

	public void setAppClips(ClipMetaList appClips) {
		clips = appClips == null ? new ArrayList<ClipMeta>() : appClips;
	}

	public int getPageCount() {
		// Rounds up: 9 clips with a page size of 4 give (9+3)/4 = 3 pages, and an empty list gives
		// 0.
		return (clips.size() + pageSize - 1) / pageSize;
	}

	public List<ClipMeta> getPage(int pageIndex) {
		// The last page may be short: page 2 of 9 clips holds only index 8. The subList is backed
		// by the stored list.
		return clips.subList(pageIndex * pageSize, Math.min((pageIndex + 1) * pageSize, clips.size()));
	}
}
