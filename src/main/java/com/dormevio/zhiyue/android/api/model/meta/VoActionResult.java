/*
 * Action result with a string code, where "0" means success, an int result, where 0 means success,
 * and a message.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 操作结果：code为"0"表示成功
 */
public class VoActionResult {
	private String code;
	private int result;
	private String message;

	public String getCode() {
		return code;
	}

	/**
	 * @return 0表示成功
	 */
	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
