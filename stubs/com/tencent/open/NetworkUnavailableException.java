package com.tencent.open;

/**
 * 腾讯 QQ 登录替身的异常：网络不可用。
 */
public class NetworkUnavailableException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetworkUnavailableException(String message) {
        super(message);
    }
}
