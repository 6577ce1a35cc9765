/*
 * Holds a protocol result code and message; create fills both fields, and toString prints them,
 * e.g. code 0 and message "ok" give "<ProtocolError: code = 0, message = ok>".
 */
package com.baidu.appx.error;

import android.annotation.SuppressLint;

/**
 * 协议错误，code为0表示成功
 */
public class ProtocolError {
    public int code;
    public String message;

    public static ProtocolError create(int code, String message) {
        ProtocolError error = new ProtocolError();
        error.code = code;
        error.message = message;
        return error;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        return String.format("<ProtocolError: code = %d, message = %s>", code, message);
    }
}
