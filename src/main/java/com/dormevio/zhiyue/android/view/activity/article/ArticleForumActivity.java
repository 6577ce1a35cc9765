/*
 * Article detail screen. It parses the article from the intent's JSON extra and builds a header
 * view with the title, text, author and images. That header goes to ForumPostController together
 * with the comment list. CommentInputViewV2Controller owns the bottom input; its callbacks toggle
 * the fake keyboard bar and push sent comments into the list, and choosing reply on a comment
 * primes the input and focuses it. The shared AudioPlayMap is recycled in onDestroy.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostController;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

/**
 * 文章详情：正文、作者和评论，底部评论输入
 */
public class ArticleForumActivity extends FrameActivity {
	/**
	 * Intent extra key that holds the article as JSON.
	 */
	public static final String ARTICLE = "article";

	protected ZhiyueModel zhiyueModel;
	protected UserInfo userInfo;
	private Article article;
	private CommentInputViewV2Controller commentInputController;
	private ForumPostController forumPostController;
	/**
	 * Handed to the comment list controller and recycled in onDestroy, so its players are released
	 * with the screen.
	 */
	private final AudioPlayMap players = new AudioPlayMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_forum);
		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		try {
			// Bad JSON ends the screen at once; the return keeps the rest of onCreate from using
			// an unset article.
			article = JsonParser.getValueEx(getIntent().getStringExtra(ARTICLE), Article.class);
		} catch (JsonFormaterException e) {
			notice(R.string.error_article_data);
			finish();
			return;
		}
		// The creator may be null; in that case the author line shows empty text.
		userInfo = article.getCreator();
		initHeader1Btn(R.string.title_article, R.drawable.ico_arrowleft);

		// Inflated without a parent, because it is attached later by the comment list controller
		// it is handed to.
		View header = getLayoutInflater().inflate(R.layout.article_forum_header, null);
		((TextView) header.findViewById(R.id.tv_article_title)).setText(article.getTitle());
		// A missing content becomes an empty ArticleContent, so the text and image reads below do
		// not touch a null content.
		ArticleContent content = article.getContent() == null ? new ArticleContent() : article.getContent();
		((TextView) header.findViewById(R.id.tv_article_content)).setText(content.getText());
		((TextView) header.findViewById(R.id.tv_article_author)).setText(userInfo == null ? "" : userInfo.getName());
		ViewGroup images = (ViewGroup) header.findViewById(R.id.ll_article_images);
		// Adds one full-width ImageView per image, in the order given, and loads each by its image
		// id.
		for (ImageInfo image : content.getImageInfos()) {
			ImageView imageView = new ImageView(this);
			images.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageLoaderZhiyue.getInstance().displayImage(image.getImageId(), imageView);
		}

		// The onCommentSent callback uses forumPostController, which is assigned just below; this
		// works because the callback runs only after a send completes.
		commentInputController = new CommentInputViewV2Controller(this, (EditText) findViewById(R.id.comment_input),
				findViewById(R.id.btn_comment_send), article.getId(), new CommentInputViewV2Controller.Callback() {
					@Override
					public void onFocusChanged(boolean focus) {
						handleFooterStatus(focus);
					}

					@Override
					public void onCommentSent(ArticleComment comment) {
						forumPostController.addNewComment(comment);
					}
				});
		// The fake keyboard bar stands in for the input while the input is unfocused; tapping it
		// focuses the real input.
		findViewById(R.id.false_comment_keyboard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReply();
			}
		});
		forumPostController = new ForumPostController(this, (LoadMoreListView) findViewById(R.id.comment_list),
				header, commentInputController, article.getId(), userInfo,
				new ForumPostItemMoreDialog.OnReplyClickListener() {
					@Override
					public void onReplyClick(ArticleComment comment) {
						// The reply target is set before focusing, so the hint already names the
						// person being answered when the keyboard opens.
						commentInputController.replyTo(comment);
						showReply();
					}
				}, null, players, 0, 0, getString(R.string.no_comment_message), getString(R.string.no_more), null,
				true, true, null, true, null);

		initFooterView();
		// Starts as unfocused, so the fake keyboard bar is visible.
		handleFooterStatus(false);
	}

	public Article getArticle() {
		return article;
	}

	/**
	 * 分享文章的标题和正文，二手商品不分享到QQ空间
	 */
	protected void onShare(Article article) {
		ShareTargetList targets = new ShareTargetList(this);
		// Shares the title, a newline and the body text, or only the title and a newline when
		// there is no content; the second-hand target list is used whenever the article carries
		// second-hand data.
		new ShareToSNSAction(this, article.getTitle(), article.getTitle() + "\n"
				+ (article.getContent() == null ? "" : article.getContent().getText()))
				.showDialog(article.getSecondHand() != null ? targets.getSecondHandShareList()
						: targets.getArticleSahreList());
	}

	protected void showReply() {
		commentInputController.requestInput();
	}

	/**
	 * 底部：分享
	 */
	protected void initFooterView() {
		// Inflated into the footer container; its share button always shares the article field of
		// this screen.
		View view = getLayoutInflater().inflate(R.layout.article_forum_footer, null);
		((ViewGroup) findViewById(R.id.footer)).addView(view);
		view.findViewById(R.id.tv_article_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShare(article);
			}
		});
	}

	/**
	 * 评论输入框获得焦点时隐藏评论提示
	 */
	protected void handleFooterStatus(boolean isFocus) {
		findViewById(R.id.false_comment_keyboard).setVisibility(isFocus ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Players are released before the superclass teardown runs.
		players.recycle();
		super.onDestroy();
	}
}
