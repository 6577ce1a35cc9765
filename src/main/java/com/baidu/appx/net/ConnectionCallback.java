/*
 * Receives a connection's outcome: protocol error and result data.
 */
package com.baidu.appx.net;

import com.baidu.appx.error.ProtocolError;

/**
 * 连接结果回调，在主线程调用
 */
public interface ConnectionCallback {
    void onConnectionResult(HttpConnection connection, ProtocolError error, Object data);
}
