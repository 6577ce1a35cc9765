/*
 * Decodes a response made of a 32-byte session id, a 2-byte little-endian code and optional UTF-8
 * JSON. Each setInput call overwrites json and error, and a zero code also updates the session id
 * in ProtocolContext.
 */
package com.baidu.appx.protocol;

import com.baidu.appx.codec.ByteConverter;
import com.baidu.appx.error.ProtocolError;
import com.baidu.appx.image.Logger;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 解析响应：32字节会话id，2字节错误码(低字节在前)，其后为utf-8的json结果
 */
public class ProtocolDecoder {
    /**
     * 响应头长度
     */
    private static final int HEAD_LENGTH = 34;

    /**
     * 格式错误的错误码
     */
    private static final int FORMAT_ERROR = -3;

    private JSONObject json = null;

    private ProtocolError error = null;

    /**
     * 解析响应数据
     * 
     * @param data
     */
    public void setInput(byte[] data) {
        json = null;
        if (data == null || data.length < HEAD_LENGTH) {
            error = ProtocolError.create(FORMAT_ERROR, ErrorMessages.describe(FORMAT_ERROR));
            return;
        }
        // Byte 32 is the low byte; the short cast keeps the sign, so bytes 0x05, 0x00 give 5 and
        // 0xFF, 0xFF give -1.
        int code = (short) ByteConverter.toInt(data, 32, 2);
        error = ProtocolError.create(code, ErrorMessages.describe(code));
        if (code == 0) {
            // Only a zero code replaces the session id, with a copy of the first 32 bytes.
            ProtocolContext.setSessionId(Arrays.copyOfRange(data, 0, 32));
        }
        // Exactly 34 bytes leaves json null and keeps the header code as the error.
        if (data.length > HEAD_LENGTH) {
            try {
                json = NBSJSONObjectInstrumentation.init(
                        new String(data, HEAD_LENGTH, data.length - HEAD_LENGTH, "utf-8"));
            } catch (Exception e) {
                Logger.logException(e);
                // A parse failure overrides even a zero code, though the session id stored above
                // stays set.
                error = ProtocolError.create(FORMAT_ERROR, ErrorMessages.describe(FORMAT_ERROR));
            }
        }
    }

    public JSONObject getJson() {
        return json;
    }

    public ProtocolError getError() {
        return error;
    }
}
