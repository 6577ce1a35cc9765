/*
 * Adapter whose rows are an optional header, then one row per comment, then a loading row while
 * loading is set. Callers replace or extend the comments through setData and appendData; the list
 * given to the constructor is the one mutated, so the caller shares it. Each comment row's more
 * button opens ForumPostItemMoreDialog. A delete there removes the comment from the list before
 * the outer callback is told.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表：可带一个头部（文章正文），每行一条评论，楼主的评论标出
 */
public class ForumPostAdapter extends BaseAdapter {

	/**
	 * 评论列表所在页面的事件
	 */
	public interface IForumEventHandle {
	}

	private final Activity activity;
	private final View headerView;
	private final UserInfo owner;
	/**
	 * The list from the constructor. setData clears it and deletes remove from it, so any other
	 * holder of the list sees these changes.
	 */
	private final List<ArticleComment> comments;
	private final ForumPostItemMoreDialog.OnReplyClickListener replyListener;
	private final ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCallback;
	private boolean replyButtonShow = true;
	private boolean loading = false;

	public ForumPostAdapter(Activity activity, View headerView, IForumEventHandle forumEventHandle, UserInfo owner,
			AudioPlayMap players, List<ArticleComment> comments,
			ForumPostItemMoreDialog.OnReplyClickListener replyListener,
			ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCallback, boolean fromArticle,
			String specialUserId) {
		this.activity = activity;
		this.headerView = headerView;
		this.owner = owner;
		this.comments = comments;
		this.replyListener = replyListener;
		this.deletedCallback = deletedCallback;
	}

	/**
	 * Replaces the contents in place, keeping the same list instance.
	 */
	public void setData(List<ArticleComment> data) {
		comments.clear();
		comments.addAll(data);
		notifyDataSetChanged();
	}

	public void appendData(List<ArticleComment> data) {
		comments.addAll(data);
		notifyDataSetChanged();
	}

	public List<ArticleComment> getComments() {
		return comments;
	}

	public void setReplyButtonShow(boolean show) {
		replyButtonShow = show;
		notifyDataSetChanged();
	}

	/**
	 * 加载中时末尾显示一行"正在加载"
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		notifyDataSetChanged();
	}

	private int headerCount() {
		return headerView == null ? 0 : 1;
	}

	@Override
	public int getCount() {
		// For example, a header, 5 comments and loading set give 1 + 5 + 1 = 7 rows.
		return headerCount() + comments.size() + (loading ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// With a header and 5 comments, position 0 gives index -1 and position 6 gives index 5
		// equal to size, so both map to null.
		int index = position - headerCount();
		return index >= 0 && index < comments.size() ? comments.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header view is returned as is for position 0.
		if (position < headerCount()) {
			return headerView;
		}
		final ArticleComment comment = (ArticleComment) getItem(position);
		// A null item past the comments is the trailing loading row.
		if (comment == null) {
			TextView loadingView = new TextView(activity);
			loadingView.setText(R.string.loading);
			return loadingView;
		}
		View view = activity.getLayoutInflater().inflate(R.layout.forum_post_item, parent, false);
		UserInfo user = comment.getUser();
		String name = user == null ? "" : user.getName();
		// The owner suffix is added when the commenter's id equals the article owner's id; a
		// missing user shows an empty name with no suffix.
		if (user != null && owner != null && StringUtils.equals(user.getUserId(), owner.getUserId())) {
			name += activity.getString(R.string.forum_owner);
		}
		((TextView) view.findViewById(R.id.tv_comment_user)).setText(name);
		((TextView) view.findViewById(R.id.tv_comment_text)).setText(comment.getReplyUser() == null ? comment.getText()
				: activity.getString(R.string.reply_to, comment.getReplyUser().getName()) + comment.getText());
		View more = view.findViewById(R.id.btn_comment_more);
		more.setVisibility(replyButtonShow ? View.VISIBLE : View.GONE);
		// Delete is offered only when the commenter is the signed-in user according to the model.
		final boolean mine = user != null && StringUtils.equals(user.getUserId(),
				((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getUserId());
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForumPostItemMoreDialog.show(activity, comment, mine, replyListener,
						new ForumPostItemMoreDialog.OnDeletedCommentCallback() {
							@Override
							public void onDeletedComment(ArticleComment deleted) {
								// Removes the comment by object, which relies on ArticleComment
								// equality, and redraws before notifying the outer callback.
								comments.remove(deleted);
								notifyDataSetChanged();
								if (deletedCallback != null) {
									deletedCallback.onDeletedComment(deleted);
								}
							}
						});
			}
		});
		return view;
	}
}
