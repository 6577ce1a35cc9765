/*
 * Pages that can switch in place to another clip or tag. reload carries the display type, ids,
 * flags, tags and extra parameters for the new content.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;
import java.util.Map;

/**
 * 可换栏目显示的页面
 */
public interface IReLoadableMainActivity {
	/**
	 * 栏目的数据来源
	 */
	enum DataType {
		CLIP, TAG
	}

	void reload(CardLink.ShowType showType, String title, DataType dataType, String clipId, String tagId, int sub,
			boolean lbs, boolean privated, boolean remote, List<ClipMeta.Tag> tags, boolean isMain,
			Map<String, String> params);
}
