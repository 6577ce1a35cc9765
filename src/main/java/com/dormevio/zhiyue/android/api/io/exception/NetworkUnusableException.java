/*
 * IOException subtype with a fixed message, so IOException handlers also catch it.
 */
package com.dormevio.zhiyue.android.api.io.exception;

import java.io.IOException;

/**
 * 网络不可用：连不上接口
 */
public class NetworkUnusableException extends IOException {
	private static final long serialVersionUID = 1L;

	public NetworkUnusableException(Throwable cause) {
		super("网络不可用", cause);
	}
}
