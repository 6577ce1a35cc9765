/*
 * Loads one page of an article's comments on a background task. The server's comment items are
 * turned into ArticleComment objects before the callback runs on the main thread. Each load call
 * starts its own task, so the next page is fetched by passing the previous page's next value back
 * in. beginLoad runs before the query and handle runs after it.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;

import java.util.List;

/**
 * 加载文章的一页评论
 */
public class ArticleCommentLoader {

	public interface Callback {
		/**
		 * @param next 下一页的参数，"-1"表示没有下一页
		 */
		void handle(List<ArticleComment> comments, String next, boolean hasNext, List<GrabWinnerMeta> winners,
				int likes, Exception error);

		void beginLoad();
	}

	private final ZhiyueModel zhiyueModel;
	private final String articleId;

	public ArticleCommentLoader(ZhiyueModel zhiyueModel, String articleId) {
		this.zhiyueModel = zhiyueModel;
		this.articleId = articleId;
	}

	/**
	 * @param next 上一页最后一条评论的id，首页为null
	 */
	public void load(final String next, final int filter, final String author, final int sort, final int entityType,
			final Callback callback) {
		new GenericAsyncTask<CommentBvos>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.queryArticleComments(articleId, next, filter, author, sort, entityType);
			}
		}.setCallback(new GenericAsyncTask.Callback<CommentBvos>() {
			@Override
			public void onBegin() {
				callback.beginLoad();
			}

			@Override
			public void handle(Exception e, CommentBvos result, int action) {
				if (e != null) {
					// On error, every data argument is empty: the lists and next are null, hasNext
					// is false and likes is 0.
					callback.handle(null, null, false, null, 0, e);
				} else {
					// hasNext comes from next: a next of "-1" gives false, and any other value,
					// null included, gives true.
					callback.handle(ArticleBuilder.transform(result.getItems()), result.getNext(),
							!"-1".equals(result.getNext()), result.getWinners(), result.getLikes(), null);
				}
			}
		}).execute();
	}
}
