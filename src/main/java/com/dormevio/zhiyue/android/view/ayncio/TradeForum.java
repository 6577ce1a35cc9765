/*
 * Wraps two trade actions in background tasks whose caller-supplied generic callbacks receive the
 * server result directly. tradeArticle acts on an article's item id, and secondHandReExposed takes
 * the item id itself.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;

/**
 * 二手交易：关闭或重开交易，重新曝光
 */
public class TradeForum {
	private final ZhiyueModel zhiyueModel;

	public TradeForum(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void tradeArticle(final Article article, final boolean close, GenericAsyncTask.Callback<ArticleBvo> callback) {
		new GenericAsyncTask<ArticleBvo>() {
			@Override
			protected void query(Result result) throws Exception {
				// The article is read in the background, and only its item id goes to the model.
				result.result = zhiyueModel.tradeArticle(article.getItemId(), close);
			}
		}.setCallback(callback).execute();
	}

	public void secondHandReExposed(final String itemId, GenericAsyncTask.Callback<VoActionResult> callback) {
		new GenericAsyncTask<VoActionResult>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.secondHandReExposed(itemId);
			}
		}.setCallback(callback).execute();
	}
}
