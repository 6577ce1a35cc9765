/*
 * Cache file name hash: MD5 hex from the codec helper, or null on failure.
 */
package com.baidu.appx.util;

/**
 * 缓存文件名用的摘要
 */
public class HashUtils {
	public static String hash(byte[] data) {
		return com.baidu.appx.codec.HashUtils.md5Hex(data);
	}
}
