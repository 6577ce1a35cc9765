package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * 管理员的帖子的草稿
 */
public class ArticlePostDraft extends Draft {
}
