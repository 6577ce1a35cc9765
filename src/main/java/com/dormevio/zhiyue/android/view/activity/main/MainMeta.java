/*
 * Immutable value naming the column to open, how its cards are shown, and an optional jump to make
 * on start together with the id of its target.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;

/**
 * 文章导航页显示的栏目
 */
public class MainMeta {
	/**
	 * 启动时附带的跳转：打开栏目、文章或聊天
	 */
	public enum Attached {
		NONE, CLIP, ARTICLE, CHAT
	}

	private final String clipId;
	private final CardLink.ShowType showType;
	private final Attached attached;
	private final String attachedId;

	public MainMeta(String clipId, CardLink.ShowType showType) {
		// A plain column gets Attached.NONE with a null attachedId, so callers read getAttachedId
		// only when getAttached is not NONE.
		this(clipId, showType, Attached.NONE, null);
	}

	public MainMeta(String clipId, CardLink.ShowType showType, Attached attached, String attachedId) {
		this.clipId = clipId;
		this.showType = showType;
		this.attached = attached;
		this.attachedId = attachedId;
	}

	public Attached getAttached() {
		return attached;
	}

	public String getAttachedId() {
		return attachedId;
	}

	public String getClipId() {
		return clipId;
	}

	public CardLink.ShowType getShowType() {
		return showType;
	}
}
