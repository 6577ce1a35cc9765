/*
 * Action result: code 0 means success, with a message.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 操作结果：code为0表示成功
 */
public class ActionMessage {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
