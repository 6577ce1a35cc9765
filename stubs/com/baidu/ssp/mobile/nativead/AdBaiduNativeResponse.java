package com.baidu.ssp.mobile.nativead;

import android.view.View;

/**
 * 百度 SSP 原生广告替身的广告内容；替身从不产生广告。
 */
public interface AdBaiduNativeResponse {
    String getTitle();

    String getImageUrl();

    void recordImpression(View view);

    void handleClick(View view);
}
