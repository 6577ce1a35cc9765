/*
 * Buffers the raw response bytes that HttpConnection streams in. Once the body is complete, parse
 * decodes them with ProtocolDecoder into a JSON object and an optional protocol error. reset must
 * come before appendData, since the buffer is created there, and parse must follow the last
 * append. getData and getError expose what parse produced.
 */
package com.baidu.appx.protocol;

import android.annotation.SuppressLint;

import com.baidu.appx.error.ProtocolError;
import com.baidu.appx.net.DataReceiver;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * ProtocolDataReceiver
 */
public class ProtocolDataReceiver implements DataReceiver {
    /**
     * buffer
     */
    private ByteArrayBuffer buffer = null;

    /**
     * error
     */
    private ProtocolError error = null;

    /**
     * json
     */
    private JSONObject json = null;

    @Override
    public Object getData() {
        return getJson();
    }

    @Override
    public void reset() {
        // The buffer is allocated once and reused; clear empties it so a retried read does not
        // append to an earlier partial body.
        if (buffer == null) {
            buffer = new ByteArrayBuffer(1024);
        }
        buffer.clear();
    }

    @Override
    public void appendData(byte[] buff, int len) {
        // Only the first len bytes are taken, because the caller reuses its read array and bytes
        // past len may be stale.
        buffer.append(buff, 0, len);
    }

    @Override
    public void finish() {
        // do nothing
    }

    /**
     * get server response raw bytes
     * 
     * @return buffer.toByteArray
     */
    public byte[] getRawBytes() {
        return buffer.toByteArray();
    }

    /**
     * get server response json
     * 
     * @return json
     */
    public JSONObject getJson() {
        return json;
    }

    @Override
    public void parse() {
        // A new decoder on each parse; json and error are overwritten together, so both reflect
        // the latest body.
        ProtocolDecoder decoder = new ProtocolDecoder();
        decoder.setInput(getRawBytes());
        json = decoder.getJson();
        error = decoder.getError();
    }

    @Override
    public ProtocolError getError() {
        return error;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        // A missing error is shown as code 0 with an empty description.
        int errorCode = error != null ? error.code : 0;
        String errorDescription = error != null ? error.message : "";
        String result = "";
        if (json != null) {
            result = NBSJSONObjectInstrumentation.toString(json);
        }
        return String.format(
                "<ProtocolDataReceiver: error_code = %d, error_description = %s, \n  result = %s>",
                errorCode, errorDescription, result);
    }
}
