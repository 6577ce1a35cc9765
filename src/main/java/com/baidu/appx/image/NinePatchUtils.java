/*
 * Reads the nine-patch padding as four ints at byte offsets 12, 16, 20 and 24 in native byte
 * order; a chunk under 28 bytes makes getInt throw.
 */
package com.baidu.appx.image;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 点九图chunk解析
 */
public class NinePatchUtils {
	/**
	 * 读取chunk中的padding：第12字节起依次为左、右、上、下四个int
	 * @param chunk 点九图chunk
	 * @param padding 输出
	 */
	public static void getPadding(byte[] chunk, Rect padding) {
		ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
		padding.left = buffer.getInt(12);
		padding.right = buffer.getInt(16);
		padding.top = buffer.getInt(20);
		padding.bottom = buffer.getInt(24);
	}
}
