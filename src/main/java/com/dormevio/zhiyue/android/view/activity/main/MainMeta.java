package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;

/**
 * 文章导航页显示的栏目
 */
public class MainMeta {
	private final String clipId;
	private final CardLink.ShowType showType;

	public MainMeta(String clipId, CardLink.ShowType showType) {
		this.clipId = clipId;
		this.showType = showType;
	}

	public String getClipId() {
		return clipId;
	}

	public CardLink.ShowType getShowType() {
		return showType;
	}
}
