package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 操作结果：code为"0"表示成功
 */
public class VoActionResult {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
