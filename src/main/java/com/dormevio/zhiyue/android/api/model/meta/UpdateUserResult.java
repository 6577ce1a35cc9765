/*
 * Profile update result: result code, message, and score earned this time.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 更新个人资料的结果，score为本次获得的积分
 */
public class UpdateUserResult {
	private int result;
	private int score;
	private String message;

	public int getResult() {
		return result;
	}

	public int getScore() {
		return score;
	}

	public String getMessage() {
		return message;
	}
}
