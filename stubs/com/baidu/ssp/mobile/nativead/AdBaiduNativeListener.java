package com.baidu.ssp.mobile.nativead;

/**
 * 百度 SSP 原生广告替身的回调。
 */
public interface AdBaiduNativeListener {
    void onNativeLoad(AdBaiduNativeResponse response);

    void onNativeFail(String reason);
}
