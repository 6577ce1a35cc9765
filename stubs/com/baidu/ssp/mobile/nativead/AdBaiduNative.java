package com.baidu.ssp.mobile.nativead;

import android.app.Activity;

/**
 * 百度 SSP 原生广告的简单替身：不连广告服务器，每次请求都答复没有广告。
 */
public class AdBaiduNative {
    private final AdBaiduNativeListener listener;

    public AdBaiduNative(Activity activity, String slotId, AdBaiduNativeListener listener) {
        this.listener = listener;
    }

    /**
     * The listener runs before loadAd returns; the Baidu SDK loads over the network and calls back
     * later.
     */
    public void loadAd() {
        listener.onNativeFail("no ad");
    }
}
