package com.baidu.mobad.feeds;

/**
 * 百度信息流广告替身的错误。
 */
public enum NativeErrorCode {
    LOAD_AD_FAILED
}
