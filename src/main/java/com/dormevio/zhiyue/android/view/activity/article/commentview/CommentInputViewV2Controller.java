/*
 * Wires an EditText and a send button. Focus changes go straight to the callback, and a tap on
 * send posts the text to the article, as a reply if replyTo has set a target. On success the
 * controller clears the input and the reply target and hands the comment, converted from the
 * server result, to onCommentSent; failures only show a notice.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.Collections;

/**
 * 评论输入框：获得或失去焦点时通知，发送评论或对一条评论的回复
 */
public class CommentInputViewV2Controller {

	public interface Callback {
		void onFocusChanged(boolean focus);

		void onCommentSent(ArticleComment comment);
	}

	private final Activity activity;
	private final EditText input;
	/**
	 * Null means a plain comment. The field is read when send is tapped, so a later replyTo
	 * changes the next send.
	 */
	private ArticleComment replyComment;

	public CommentInputViewV2Controller(final Activity activity, final EditText input, View sendButton,
			final String articleId, final Callback callback) {
		this.activity = activity;
		this.input = input;
		input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				callback.onFocusChanged(hasFocus);
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String text = input.getText().toString();
				// Text that is empty or whitespace only is ignored and no request is made.
				if (StringUtils.isBlank(text)) {
					return;
				}
				// The reply id is captured at tap time, so changing the target while the request
				// runs does not affect this post.
				final String replyId = replyComment == null ? null : replyComment.getId();
				new GenericAsyncTask<CommentBvo>() {
					@Override
					protected void query(Result result) throws Exception {
						result.result = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel()
								.postComment(articleId, text, replyId);
					}
				}.setCallback(new GenericAsyncTask.Callback<CommentBvo>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, CommentBvo result, int action) {
						if (e != null) {
							Notice.noticeException(activity, e);
						} else {
							input.setText("");
							// Resetting the target also clears the hint, so the next send is a
							// plain comment.
							replyTo(null);
							// The single result is wrapped in a list for ArticleBuilder.transform,
							// and the first converted item is taken.
							callback.onCommentSent(ArticleBuilder.transform(Collections.singletonList(result)).get(0));
						}
					}
				}).execute();
			}
		});
	}

	/**
	 * 下一条评论回复此评论，输入框提示回复谁；null时为普通评论
	 */
	public void replyTo(ArticleComment comment) {
		replyComment = comment;
		// A non-null comment must carry a user, because that user's name fills the reply_to hint.
		input.setHint(comment == null ? null : activity.getString(R.string.reply_to, comment.getUser().getName()));
	}

	/**
	 * 聚焦输入框并弹出键盘
	 */
	public void requestInput() {
		input.requestFocus();
		ViewUtils.hideSoftInputMode(input, activity, false);
	}
}
