/*
 * Action result carrying one string of data; code 0 means success.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 带一项数据的操作结果：code为0表示成功
 */
public class DataMessage {
	private int code;
	private String data;

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
