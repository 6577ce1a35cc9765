/*
 * Receives the new clip list whenever the app's clips change.
 */
package com.dormevio.zhiyue.android.view.navigation.utils;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/**
 * 栏目变化时刷新
 */
public interface IDataSetChanger {
	void onDataSetChanged(ClipMetaList appClips);
}
