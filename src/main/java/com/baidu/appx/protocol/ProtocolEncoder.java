/*
 * Builds the binary request: a fixed 74-byte head followed by the encrypted UTF-8 JSON content.
 * The head carries the session id, app version, encryption type, action id and app key. It also
 * carries a random offset and four characters of the MD5 hex of the unencrypted content, taken at
 * that offset. encode runs buildHead, encodeContent, the encrypter and md5Slice in turn and
 * concatenates head and ciphertext.
 */
package com.baidu.appx.protocol;

import com.baidu.appx.codec.ByteConverter;
import com.baidu.appx.codec.HashUtils;
import com.baidu.appx.image.Logger;
import com.baidu.appx.protocol.Encryption.Encrypter;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONObject;

/**
 * ProtocolEncoder
 */
public class ProtocolEncoder {
    /**
     * actionId
     */
    private int actionId = 0;

    /**
     * encrypter
     */
    private Encrypter encrypter = null;

    /**
     * content
     */
    private JSONObject content = null;

    /**
     * constructor
     * 
     * @param actionId
     * @param encrypter
     * @param param
     */
    public ProtocolEncoder(int actionId, Encrypter encrypter, JSONObject param) {
        this.actionId = actionId;
        this.encrypter = encrypter;
        content = param;
    }

    /**
     * encode
     * 
     * @return request
     */
    public byte[] encode() {
        byte[] headBuff = buildHead();
        byte[] contentBuff = encodeContent();
        // The encrypter receives the plain content, which is null when there are no params; the
        // MD5 check characters also come from the plain content, not the ciphertext.
        byte[] encryptedContent = encrypter.encrypt(contentBuff);
        int contentLen = 0;
        // Without encrypted content, bytes 37 to 41 stay zero and the request is the 74-byte head
        // alone.
        if (encryptedContent != null) {
            contentLen = encryptedContent.length;
            int offset = randomOffset();
            byte[] md5OrignalPart = md5Slice(offset, contentBuff);
            // For example, offset 5 stores 5 in byte 37 and copies hex characters 5 to 8 into
            // bytes 38 to 41.
            headBuff[37] = (byte) offset;
            System.arraycopy(md5OrignalPart, 0, headBuff, 38, 4);
        }
        byte[] request = new byte[headBuff.length + contentLen];
        System.arraycopy(headBuff, 0, request, 0, headBuff.length);
        if (encryptedContent != null) {
            System.arraycopy(encryptedContent, 0, request, headBuff.length,
                    contentLen);
        }
        return request;
    }

    /**
     * build the 74-byte request head
     * 
     * @return requestHead
     */
    private byte[] buildHead() {
        // Head layout: 0-31 session id, 32-33 version, 34 encryption type, 35-36 action id, 37
        // offset, 38-41 MD5 slice, 42-73 app key; unused bytes stay zero.
        byte[] requestHead = new byte[74];
        Arrays.fill(requestHead, (byte) 0);

        byte[] sessionId = ProtocolContext.getSessionId();
        if (sessionId != null) {
            // Copies exactly 32 bytes, so the session id must be at least that long; with no
            // session the field stays zero.
            System.arraycopy(sessionId, 0, requestHead, 0, 32);
        }

        byte[] appVersion = ByteConverter.toBytes(ProtocolContext.version);
        // Only the first two bytes of the converted value are kept, here and for the action id
        // below.
        System.arraycopy(appVersion, 0, requestHead, 32, 2);

        requestHead[34] = (byte) encrypter.getEncryptType();

        byte[] aid = ByteConverter.toBytes(actionId);
        System.arraycopy(aid, 0, requestHead, 35, 2);

        byte[] appkeyBytes = null;
        try {
            appkeyBytes = ProtocolContext.getAppKey().getBytes("utf-8");
        } catch (Exception e) {
            Logger.logException(e);
        }
        // App keys longer than 32 bytes are cut to 32; shorter ones leave trailing zeros.
        System.arraycopy(appkeyBytes, 0, requestHead, 42,
                appkeyBytes.length <= 32 ? appkeyBytes.length : 32);
        return requestHead;
    }

    /**
     * encode content
     * 
     * @return JSONObject.getBytes
     */
    private byte[] encodeContent() {
        byte[] result = null;
        if (content != null) {
            try {
                result = NBSJSONObjectInstrumentation.toString(content).getBytes("utf-8");
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return result;
    }

    /**
     * nextInt
     * 
     * @return new Random().nextint
     */
    private int randomOffset() {
        // The range 0 to 28 keeps offset + 4 within the 32 characters of an MD5 hex string and
        // lets the offset fit in one byte.
        return new Random().nextInt(29);
    }

    /**
     * md5Slice
     * 
     * @param start
     * @param item
     * @return original byte
     */
    private byte[] md5Slice(int start, byte[] item) {
        String md5Hex = HashUtils.md5Hex(item);
        byte[] originalByte = null;
        if (md5Hex != null) {
            try {
                if (md5Hex.length() >= start + 4) {
                    String subStr = md5Hex.substring(start, start + 4);
                    originalByte = subStr.getBytes("utf-8");
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return originalByte;
    }
}
