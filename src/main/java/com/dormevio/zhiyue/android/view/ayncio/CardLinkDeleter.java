/*
 * Deletes the card with the stored item id through an ActionTask and forwards the exception or
 * server message to the callback given to delete; onBegin does nothing. Because the item id is
 * fixed per instance, repeated delete calls all target the same card.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * 管理员从栏目中删除卡片
 */
public class CardLinkDeleter {

	public interface Callback {
		void handle(Exception e, ActionMessage message);
	}

	private final ZhiyueModel zhiyueModel;
	private final String itemId;

	public CardLinkDeleter(ZhiyueModel zhiyueModel, String itemId) {
		this.zhiyueModel = zhiyueModel;
		this.itemId = itemId;
	}

	public void delete(final Callback callback) {
		new ActionTask() {
			@Override
			protected ActionMessage query() throws Exception {
				return zhiyueModel.deleteCard(itemId);
			}
		}.setCallback(new ActionTask.ActionCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage result) {
				callback.handle(e, result);
			}
		}).execute();
	}
}
