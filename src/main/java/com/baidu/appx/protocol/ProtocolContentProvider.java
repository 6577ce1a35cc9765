/*
 * Supplies the request for one protocol action. The URL is fixed, the headers come from
 * ProtocolContext, and the body is produced by ProtocolEncoder from the action id, the encrypter
 * and the JSON parameters. Subclasses override buildParams to add parameters; the base version
 * returns null, which gives an encoder with no content.
 */
package com.baidu.appx.protocol;

import android.annotation.SuppressLint;

import com.baidu.appx.net.ContentProvider;
import com.baidu.appx.protocol.Encryption.Encrypter;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolContentProvider extends ContentProvider {
    /**
     * apiUrl
     */
    protected static String apiUrl = "http://service.example/api.ashx";

    /**
     * actionId
     */
    private int actionId = 0;

    /**
     * encrypter
     */
    private Encrypter encrypter = null;

    /**
     * constructor
     * 
     * @param actionId
     * @param encrypter
     */
    public ProtocolContentProvider(int actionId, Encrypter encrypter) {
        this.actionId = actionId;
        this.encrypter = encrypter;
    }

    @Override
    public String getUrl() {
        return apiUrl;
    }

    @Override
    public byte[] getBody() {
        byte[] data = null;
        try {
            // The body is rebuilt on each call, so every retry encodes again with a new random
            // offset; if encoding throws, data stays null and attachBody sends no entity.
            ProtocolEncoder encoder = new ProtocolEncoder(actionId, encrypter, buildParams());
            data = encoder.encode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return ProtocolContext.getHeaders();
    }

    /**
     * build params
     * 
     * @return null
     * @throws JSONException
     */
    public JSONObject buildParams() throws JSONException {
        // Hook for subclasses; null means the request carries no JSON content.
        return null;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        String param = null;
        try {
            // Calls buildParams again, so describing the provider re-evaluates the parameters; an
            // exception appears in the text instead of propagating.
            JSONObject params = buildParams();
            if (params != null) {
                param = NBSJSONObjectInstrumentation.toString(params);
            }
        } catch (Exception e) {
            param = "catched exception when get json param.";
        }
        return String.format("<ProtocolContentProvider: action_id = %d, \n  param = %s>",
                actionId, param == null ? "" : param);
    }
}
