/*
 * Holds a JSON table of error descriptions keyed by decimal error code, read once from a bundled
 * resource when the class initialises. It also builds short messages for format and absent-key
 * errors. If the resource is missing or unreadable the table stays null and describe returns an
 * empty string for every code.
 */
package com.baidu.appx.protocol;

import com.baidu.appx.app.AppContext;
import com.baidu.appx.image.Logger;
import com.baidu.appx.image.ResourceBitmapLoader;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 错误信息
 */
public class ErrorMessages {
    /**
     * Loaded in the static initialiser, so the application context must be available before this
     * class is first used.
     */
    private static final JSONObject errorTable = loadErrorTable();

    /**
     * 获得错误信息描述和数据
     * 
     * @return errorDescriptionJson
     */
    private static JSONObject loadErrorTable() {
        InputStream fis = ResourceBitmapLoader.openResourceStream(
                "res_bdappx/values/bdappx_errorDescription", AppContext.getContext());
        JSONObject errorDescriptionJson = null;
        if (fis == null) {
            Logger.log("failed to load error description file");
        } else {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int len = 0;
                // Copies the whole stream into memory in 1024-byte chunks, because the JSON parser
                // needs the complete string.
                while ((len = fis.read(buff)) != -1) {
                    bos.write(buff, 0, len);
                }
                // Bytes become text with the platform default charset.
                String jsonStr = bos.toString();
                bos.close();
                fis.close();
                Logger.log("error descripiton jsonStr:" + jsonStr);

                errorDescriptionJson = NBSJSONObjectInstrumentation.init(jsonStr);
            } catch (Exception e) {
                Logger.log("failed to read error json string");
            }
        }
        return errorDescriptionJson;
    }

    /**
     * 错误描述
     * 
     * @param errorCode
     * @return errorTable.optString
     */
    public static String describe(int errorCode) {
        if (errorTable != null) {
            // The key is the code in decimal, for example -2 looks up "-2"; optString yields an
            // empty string when the key is absent.
            return errorTable.optString(String.valueOf(errorCode));
        }
        return "";
    }

    /**
     * 错误信息格式
     * 
     * @param key
     * @return key
     */
    public static String formatErrorMessage(String key) {
        return "foramt error : " + key;
    }

    /**
     * 缺少key的错误信息描述
     * 
     * @param key
     * @return key
     */
    public static String absentKeyMessage(String key) {
        return "absent key : " + key;
    }
}
