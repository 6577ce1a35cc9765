/*
 * Trade status; isTradeClosed is true only when closed equals 1.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 接口返回的文章交易状态，closed为1表示交易已关闭
 */
public class ArticleBvo {
	private int closed;

	public int getClosed() {
		return closed;
	}

	public boolean isTradeClosed() {
		return closed == 1;
	}
}
