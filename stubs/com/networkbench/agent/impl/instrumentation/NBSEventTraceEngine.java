package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * 听云 NetworkBench 探针的替代品：只记下当前处理中的点击或翻页，不做统计。
 */
public class NBSEventTraceEngine {
    private static Object current;

    public static void onClickEventEnter(View view, Object listener) {
        current = view;
    }

    public static void onClickEventExit() {
        current = null;
    }

    public static void onPageSelectedEnter(int position, Object listener) {
        current = listener;
    }

    public static void onPageSelectedExit() {
        current = null;
    }
}
