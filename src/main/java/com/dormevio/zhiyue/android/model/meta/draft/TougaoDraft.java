package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * 读者投稿的草稿
 */
public class TougaoDraft extends Draft {
}
