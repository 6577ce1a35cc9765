/*
 * Buffered stream whose mark/reset lets image decoding re-read bytes.
 */
package com.baidu.appx.image;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * 支持mark/reset的输入流，供图片解码时回退
 */
public class ResetInputStream extends BufferedInputStream {
	public ResetInputStream(InputStream in) {
		super(in);
	}
}
