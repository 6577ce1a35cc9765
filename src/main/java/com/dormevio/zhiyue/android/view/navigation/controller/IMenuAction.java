/*
 * Opens a menu clip, with a flag for remote loading.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * 菜单项的动作
 */
public interface IMenuAction {
	void gotoClip(ClipMeta clip, boolean isRemote);
}
