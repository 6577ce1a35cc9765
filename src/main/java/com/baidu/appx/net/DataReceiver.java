/*
 * Collects response bytes in chunks, then exposes the parsed data or the protocol error.
 */
package com.baidu.appx.net;

import com.baidu.appx.error.ProtocolError;

/**
 * 响应数据接收
 */
public interface DataReceiver<T> {
    void reset();

    void appendData(byte[] buff, int len);

    void finish();

    void parse();

    T getData();

    ProtocolError getError();
}
