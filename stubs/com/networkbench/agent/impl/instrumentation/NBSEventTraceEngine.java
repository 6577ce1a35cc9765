package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * 听云 NetworkBench 探针的替代品：只记下当前处理中的点击，不做统计。
 */
public class NBSEventTraceEngine {
    private static View clicked;

    public static void onClickEventEnter(View view, Object listener) {
        clicked = view;
    }

    public static void onClickEventExit() {
        clicked = null;
    }
}
