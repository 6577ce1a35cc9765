/*
 * Shows a list dialog for one comment. The first item passes the comment to the reply listener.
 * The delete item appears only when canDelete is true and sends a delete request on an ActionTask.
 * The deleted callback runs only when that request returns code 0; exceptions and nonzero codes
 * just show a notice.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;

/**
 * 评论的更多操作：回复，删除自己的评论
 */
public class ForumPostItemMoreDialog {

	public interface OnReplyClickListener {
		void onReplyClick(ArticleComment comment);
	}

	public interface OnDeletedCommentCallback {
		void onDeletedComment(ArticleComment comment);
	}

	public static void show(final Activity activity, final ArticleComment comment, boolean canDelete,
			final OnReplyClickListener replyListener, final OnDeletedCommentCallback deletedCallback) {
		// Index 0 is reply in both arrays, so any other index can only mean delete.
		CharSequence[] items = canDelete ? new CharSequence[] { "回复", "删除" } : new CharSequence[] { "回复" };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// With a null reply listener, the reply item only closes the dialog.
					if (replyListener != null) {
						replyListener.onReplyClick(comment);
					}
					return;
				}
				new ActionTask() {
					@Override
					protected ActionMessage query() throws Exception {
						return ((ZhiyueApplication) activity.getApplication()).getZhiyueModel()
								.deleteComment(comment.getId());
					}
				}.setCallback(new ActionTask.ActionCallback() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ActionMessage result) {
						if (e != null) {
							Notice.noticeException(activity, e);
						} else if (result.getCode() != 0) {
							Notice.notice(activity, result.getMessage());
						} else if (deletedCallback != null) {
							deletedCallback.onDeletedComment(comment);
						}
					}
				}).execute();
			}
		}).show();
	}
}
