package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * 管理员的文章的草稿
 */
public class ArticleDraft extends Draft {
}
