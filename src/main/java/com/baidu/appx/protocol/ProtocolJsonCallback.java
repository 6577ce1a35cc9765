/*
 * Adapts the generic connection callback to one that receives JSON. It clears the stored session
 * when the error code is 2, casts the result data to a JSONObject and forwards the connection,
 * error and JSON to onJsonResult, which subclasses implement.
 */
package com.baidu.appx.protocol;

import com.baidu.appx.error.ProtocolError;
import com.baidu.appx.image.Logger;
import com.baidu.appx.net.ConnectionCallback;
import com.baidu.appx.net.HttpConnection;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * protocol callback
 */
public abstract class ProtocolJsonCallback implements ConnectionCallback {
    @Override
    public void onConnectionResult(HttpConnection connection, ProtocolError error, Object data) {
        // The session is cleared before the subclass runs, so onJsonResult already sees the
        // cleared session state.
        if (error.code == 2) {
            ProtocolContext.clearSession();
        }

        JSONObject json = null;
        if (data != null) {
            try {
                // If the cast fails, the exception is logged, json stays null and onJsonResult is
                // still called.
                json = (JSONObject) data;
                Logger.log("ProtocolJsonCallback", "connection callback: error "
                        + error.toString() + " data " + NBSJSONObjectInstrumentation.toString(json));
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            Logger.log("ProtocolJsonCallback", "Connection callback: error "
                    + error.toString() + "data null");
        }
        this.onJsonResult(connection, error, json);
    }

    /**
     * onJsonResult
     * 
     * @param connection
     * @param error
     * @param json
     */
    public abstract void onJsonResult(HttpConnection connection, ProtocolError error,
            JSONObject json);
}
