package com.baidu.mobad.feeds;

import android.view.View;

/**
 * 百度信息流广告替身的一条广告；替身从不产生广告。
 */
public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    boolean isDownloadApp();

    void recordImpression(View view);

    void handleClick(View view);
}
