/*
 * Meets the main-activity reload contract by starting a new MainActivity instead of reloading in
 * place.
 */
package com.dormevio.zhiyue.android.view.navigation.model;

import android.app.Activity;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainActivity;

import java.util.List;
import java.util.Map;

/**
 * 在新页面中打开栏目
 */
public class Reloader implements IReLoadableMainActivity {
	private final Activity activity;

	public Reloader(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void reload(CardLink.ShowType showType, String title, DataType dataType, String clipId, String tagId,
			int sub, boolean lbs, boolean privated, boolean remote, List<ClipMeta.Tag> tags, boolean isMain,
			Map<String, String> params) {
		// Only the clip id, show type and title are passed on; the tag, flags, tag list and params
		// go nowhere.
		MainActivity.start(activity, clipId, showType, title);
	}
}
