/*
 * Computes the MD5 digest of a byte array and returns it as a lowercase hex string; if the digest
 * fails, it logs the exception and returns null.
 */
package com.baidu.appx.codec;

import com.baidu.appx.image.Logger;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class HashUtils {
    /**
     * md5摘要的小写十六进制串
     * 
     * @param data
     * @return md5Hex，失败返回null
     */
    public static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte such as -1 into 255, so it prints as "ff"; every
                // byte gives two digits and 16 bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
