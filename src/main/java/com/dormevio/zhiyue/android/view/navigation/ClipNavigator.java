/*
 * Opens a clip by its id, with a flag that marks it as remote.
 */
package com.dormevio.zhiyue.android.view.navigation;

/**
 * 按栏目id打开栏目
 */
public interface ClipNavigator {
	void gotoClip(String clipId, boolean isRemote);
}
