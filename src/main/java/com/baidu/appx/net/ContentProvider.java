/*
 * Supplies a request's URL, body bytes and headers to the connection code.
 */
package com.baidu.appx.net;

import java.util.HashMap;

/**
 * 请求内容：地址，请求体，头部
 */
public abstract class ContentProvider {
    public abstract String getUrl();

    public abstract byte[] getBody();

    public abstract HashMap<String, String> getHeaders();
}
