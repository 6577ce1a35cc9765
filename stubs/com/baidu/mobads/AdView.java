package com.baidu.mobads;

import android.content.Context;

/**
 * 百度广告的简单替身：记下应用的 id，不展示广告。
 */
public class AdView {
    private static String appSid;

    /**
     * The context is ignored and the sid is only kept; the Baidu SDK uses it to identify the app
     * in its ad requests.
     */
    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }
}
