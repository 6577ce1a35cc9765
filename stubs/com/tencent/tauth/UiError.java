package com.tencent.tauth;

/**
 * 腾讯 QQ 登录替身的错误。
 */
public class UiError {
    public final String errorMessage;

    /**
     * Takes only a message in this stub; the real UiError also carries an error code and an error
     * detail.
     */
    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
