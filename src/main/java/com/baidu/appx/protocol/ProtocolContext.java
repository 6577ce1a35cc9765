/*
 * Process-wide protocol state: the version, the app key, and the 32-byte session id that
 * ProtocolDecoder stores after a successful response.
 */
package com.baidu.appx.protocol;

import java.util.HashMap;

/**
 * 协议上下文：会话，版本，appkey，请求头
 */
public class ProtocolContext {
    /**
     * 协议版本
     */
    public static int version = 1;

    /**
     * 应用的appkey
     */
    public static String appKey = "";

    /**
     * 服务器分配的32字节会话id
     */
    private static byte[] sessionId = null;

    /**
     * The session accessors are synchronized, while version and appKey are plain public statics.
     */
    public static synchronized byte[] getSessionId() {
        return sessionId;
    }

    public static synchronized void setSessionId(byte[] id) {
        sessionId = id;
    }

    public static synchronized void clearSession() {
        sessionId = null;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static HashMap<String, String> getHeaders() {
        // A new map is built on each call, so callers can add headers without affecting other
        // callers.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/octet-stream");
        return headers;
    }
}
