/*
 * Encrypters report the type code sent in the request header; PLAIN reports 0 and returns the
 * input array itself, unchanged.
 */
package com.baidu.appx.protocol;

/**
 * 请求内容加密
 */
public class Encryption {
    /**
     * 加密器
     */
    public interface Encrypter {
        /**
         * @return 写入请求头的加密类型
         */
        int getEncryptType();

        byte[] encrypt(byte[] data);
    }

    /**
     * 加密类型0：不加密
     */
    public static final Encrypter PLAIN = new Encrypter() {
        @Override
        public int getEncryptType() {
            return 0;
        }

        @Override
        public byte[] encrypt(byte[] data) {
            return data;
        }
    };
}
