/*
 * Lists the app's clips, with lookup by id.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的栏目
 */
public class ClipMetaList extends ArrayList<ClipMeta> {
	private static final long serialVersionUID = 1L;

	public ClipMetaList() {
	}

	public ClipMetaList(List<ClipMeta> clips) {
		super(clips);
	}

	public ClipMeta getClip(String clipId) {
		// Scans the list in order and returns the first match, or null. clipId must not be null.
		for (ClipMeta clip : this) {
			if (clipId.equals(clip.getId())) {
				return clip;
			}
		}
		return null;
	}
}
