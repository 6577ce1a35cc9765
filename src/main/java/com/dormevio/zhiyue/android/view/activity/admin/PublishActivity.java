/*
 * Admin publishing screen that reuses the TougaoActivity flow and switches between an article and
 * an article post based on the source stored in the launching intent.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

/**
 * 管理员发布文章或帖子
 */
public class PublishActivity extends TougaoActivity {
	private boolean isArticle() {
		// Any source other than the article ordinal, including an unset one, is treated as a post.
		return PublishActivityFactory.getSource(getIntent()) == PublishActivityFactory.AdminSource.article.ordinal();
	}

	@Override
	protected int getTitleRes() {
		return R.string.title_publish;
	}

	@Override
	protected Draft readDraft(String json) throws JsonFormaterException {
		// The same check picks the draft class here and the kind below, so a parsed draft and the
		// kind it is published under always agree.
		Class<? extends Draft> type = isArticle() ? ArticleDraft.class : ArticlePostDraft.class;
		return JsonParser.getValueEx(json, type);
	}

	@Override
	protected String getKind() {
		return isArticle() ? "article" : "article_post";
	}
}
