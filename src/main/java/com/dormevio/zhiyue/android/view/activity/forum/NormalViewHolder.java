/*
 * Binds one ordinary forum article to its list row. It shows the title, a share marker, one
 * thumbnail with an image count, the author's avatar and name, the update date, and the comment
 * count. The constructor looks up all child views once. setData is called again each time the row
 * is recycled, so it sets every view's visibility and contents each time instead of relying on
 * earlier values. Tapping the author opens either the signed-in user's own center or the author's
 * profile.
 */
package com.dormevio.zhiyue.android.view.activity.forum;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PinViewHolder extends this class and reuses its fields and setData for pinned articles shown in
 * full.
 */
public class NormalViewHolder extends GenericListController.BaseHolderView
		implements ForumListViewAdapter.ForumViewHolder {

	Context context;

	View view;
	TextView text_title;
	LinearLayout lay_images;
	FrameLayout frame_image_1;
	RoundImageView image_1;
	TextView text_images_count;

	TextView text_date;

	TextView text_comments_count;
	TextView text_share;

	FrameLayout lay_user_avatar;
	ImageView image_user_avatar;
	TextView text_user_name;

	/**
	 * The view must come from a layout that contains all these ids.
	 */
	public NormalViewHolder(View view, Context context) {
		this.view = view;
		this.context = context;
		text_title = (TextView) view.findViewById(R.id.text_title);

		lay_images = (LinearLayout) view.findViewById(R.id.lay_images);
		frame_image_1 = (FrameLayout) view.findViewById(R.id.frame_image_1);
		image_1 = (RoundImageView) view.findViewById(R.id.image_1);
		// 解决闪屏
		image_1.setDrawingCacheEnabled(false);
		text_images_count = (TextView) view.findViewById(R.id.text_images_count);

		lay_user_avatar = (FrameLayout) view.findViewById(R.id.lay_user_avatar);
		image_user_avatar = (ImageView) view.findViewById(R.id.image_user_avatar);
		text_user_name = (TextView) view.findViewById(R.id.text_user_name);

		text_date = (TextView) view.findViewById(R.id.text_date);

		text_comments_count = (TextView) view.findViewById(R.id.text_comments_count);
		text_share = (TextView)view.findViewById(R.id.text_share);
	}

	@Override
	public void setData(CardMetaAtom cardMetaAtom) {
		// Clears the old images first so a recycled row does not show the previous article's
		// pictures while new ones load.
		resetView();

		//title
		text_title.setText(cardMetaAtom.getArticleTitle());

		//image
		final Article article = cardMetaAtom.getArticle();

		// The share label's visibility is set on both branches, so a recycled row never keeps the
		// previous state.
		if (cardMetaAtom.getArticle() != null && cardMetaAtom.getArticle().getShareExtScore() == 1) {
			// 标题前加空格
			text_title.setText("\u3000\u3000  " + cardMetaAtom.getArticleTitle());
			text_share.setVisibility(View.VISIBLE);
		} else {
			text_share.setVisibility(View.GONE);
		}

		// Hidden by default and shown only when a thumbnail is found, so rows without images
		// collapse this area.
		lay_images.setVisibility(View.GONE);
		if (article.getContent() != null) {
			HashMap<String, ImageInfo> imagesMap = article.getContent()
					.getImages();
			ImageInfo thumb = null;
			// Prefers the image whose id the article names as its cover, looked up in the
			// content's image map.
			if (StringUtils.isNotBlank(article.getImageId()) && imagesMap != null)
				thumb = imagesMap.get(article.getImageId());
			// Falls back to the first listed image when there is no cover id or the lookup fails.
			if (thumb == null
					&& article.getContent().getImageInfos() != null
					&& article.getContent().getImageInfos().size() > 0)
				thumb = article.getContent().getImageInfos().get(0);
			if (thumb != null) {
				lay_images.setVisibility(View.VISIBLE);
				List<String> images = new ArrayList<String>(0);
				setImage(image_1, frame_image_1, thumb, images, 0, article);

				int images_count = 0;
				if (article.getContent().getImageInfos() != null)
					images_count = article.getContent().getImageInfos().size();
				// Example: 3 images show the formatted count and stay visible. With 1 image the
				// label becomes INVISIBLE, which keeps its space so the layout does not shift.
				text_images_count.setText(String.format(context.getString(R.string.forum_images_count), images_count));
				if (images_count > 1)
					text_images_count.setVisibility(View.VISIBLE);
				else
					text_images_count.setVisibility(View.INVISIBLE);
			}
		}

		// user avatar
		if (article.getCreator() != null) {
			// An article with a creator shows that user's name and avatar, and both can be tapped
			// to open the profile.
			lay_user_avatar.setVisibility(View.VISIBLE);
			text_user_name.setVisibility(View.VISIBLE);
			image_user_avatar.setVisibility(View.VISIBLE);
			text_user_name.setText(article.getCreator().getName());
			image_user_avatar.setClickable(true);
			text_user_name.setClickable(true);
			image_user_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					clickToOtherCenter(article);
				}
			});
			text_user_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					clickToOtherCenter(article);
				}
			});

			// 加载用户的头像
			ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(
					article.getCreator().getAvatar(), image_user_avatar);

		} else {

			// 如果是管理员发布的文章，显示官方logo
			text_user_name.setVisibility(View.VISIBLE);
			image_user_avatar.setVisibility(View.VISIBLE);
			lay_user_avatar.setVisibility(View.VISIBLE);
			text_user_name.setText(R.string.admin_name);
			// Clearing clickability stops any listener left from an earlier binding of this
			// recycled row from firing on the admin placeholder.
			image_user_avatar.setClickable(false);
			text_user_name.setClickable(false);
			ImageLoaderZhiyue.getInstance().displayImage("drawable://2130838064", image_user_avatar);
		}

		// publish_time
		if (cardMetaAtom.getClip() != null
				&& cardMetaAtom.getClip().getMeta() != null
				&& StringUtils.equals(cardMetaAtom.getClip().getMeta().getId(), "1028"))
			text_date.setVisibility(View.INVISIBLE);
		else {
			// The date is hidden only for atoms whose clip meta id equals "1028"; every other row
			// shows a friendly form of the update time.
			text_date.setVisibility(View.VISIBLE);
			text_date.setText(DateUtils.friendDate(article.getUpdateTime()));
		}

		// comments
		if (article.getStat().getCommentCount() == 0)
			text_comments_count.setText(null);
		else
			text_comments_count.setText(Integer.toString(article.getStat().getCommentCount()));
	}

	/**
	 * The context is cast to Activity when the tapped author is the signed-in user, so this holder
	 * must be built with an Activity context.
	 */
	private void clickToOtherCenter(Article article) {
		String userID = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
		//如果点击的是登录者自己的头像，跳转到个人中心；否则跳转其他页面
		if (StringUtils.equals(userID, article.getCreator().getUserId())) {
			VipCenterActivity.start((Activity) context, new VipCenterActivity.Meta(), 99);
		} else {
			UserInfoActivityFactory.start(context, article.getCreator().getUserId(), article.getCreator().getAvatar(), article.getCreator().getName(), false);
		}
	}

	private void resetView() {
		image_user_avatar.setImageResource(R.drawable.default_avatar);
		// 去除闪屏现象
		image_1.setImageResource(0);
	}

	/**
	 * The frame becomes INVISIBLE rather than GONE when the image has no id, so the row keeps its
	 * height.
	 */
	private void setImage(ImageView img, FrameLayout frame, ImageInfo thumb,
						  List<String> images, int position, Article article) {
		if (thumb != null && StringUtils.isNotBlank(thumb.getImageId())) {
			frame.setVisibility(View.VISIBLE);
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
					thumb, img);
		} else
			frame.setVisibility(View.INVISIBLE);

	}

}
