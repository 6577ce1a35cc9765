/*
 * Checked exception carrying the cause of a JSON format failure.
 */
package com.dormevio.zhiyue.android.api.io.exception;

/**
 * json格式错误
 */
public class JsonFormaterException extends Exception {
	private static final long serialVersionUID = 1L;

	public JsonFormaterException(Throwable cause) {
		super(cause);
	}
}
