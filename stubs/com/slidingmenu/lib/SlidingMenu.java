package com.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * SlidingMenu 的小型替代品（非原库）：一个侧滑菜单容器，记下上层页面的触摸方式。
 */
public class SlidingMenu extends FrameLayout {
    /** 从边缘滑出 */
    public static final int TOUCHMODE_MARGIN = 0;
    /** 全屏都可滑出 */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** 不能滑出 */
    public static final int TOUCHMODE_NONE = 2;

    private int touchModeAbove = TOUCHMODE_MARGIN;

    public SlidingMenu(Context context) {
        super(context);
    }

    /**
     * Only stores the mode, which nothing here reads, so touch handling is unchanged; the
     * library's SlidingMenu applies it and rejects other values.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }
}
