package com.tencent.open;

/**
 * 腾讯 QQ 登录替身的异常：接口答复的HTTP状态不对。
 */
public class HttpStatusException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpStatusException(String message) {
        super(message);
    }
}
