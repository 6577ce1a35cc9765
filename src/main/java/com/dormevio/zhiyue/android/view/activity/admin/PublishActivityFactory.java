/*
 * Opens the publish screen that matches each draft type. The draft is written to JSON and put in
 * the "json" extra, along with an article source ordinal or a clip and tag id where relevant. The
 * static getters read the same extras back in the opened screen. A JSON write failure throws
 * JsonFormaterException before any activity is started.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

/**
 * 根据草稿启动各类发布页面
 */
public class PublishActivityFactory {

	/**
	 * Stored as an ordinal int, so reordering the constants changes how existing intents are read.
	 * getSource defaults to 0, which is article, so an intent without a source reads as article.
	 */
	public static enum AdminSource {
		// 文章编辑
		article,
		article_post
	}

	/**
	 * Extra keys shared by the start methods and the getters; changing one breaks that pairing.
	 */
	private static final String SOURCE = "source";
	private static final String JSON = "json";
	private static final String CLIPID = "clipId";
	private static final String TAGID = "tagId";
	private static final String TARGET = "target";

	public static int getSource(Intent intent) {
		return intent.getIntExtra(SOURCE, 0);
	}

	public static String getJson(Intent intent) {
		return intent.getStringExtra(JSON);
	}

	public static String getClipId(Intent intent) {
		return intent.getStringExtra(CLIPID);
	}

	/**
	 * Clip id is always put by startTougaoDraftToClip, even when null, so this can be true while
	 * getClipId returns null.
	 */
	public static boolean hasClipId(Intent intent) {
		return intent.hasExtra(CLIPID);
	}

	public static String getTagId(Intent intent) {
		return intent.getStringExtra(TAGID);
	}

	public static boolean hasTagId(Intent intent) {
		return intent.hasExtra(TAGID);
	}

	public static void startArticleDraft(Context context, ArticleDraft draft) throws JsonFormaterException {
		Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra(SOURCE, AdminSource.article.ordinal());
		// writeValue runs before startActivity, so a serialization error leaves nothing started.
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}

	public static void startArticlePostDraft(Context context, ArticlePostDraft draft) throws JsonFormaterException {
		Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra(SOURCE, AdminSource.article_post.ordinal());
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}

	/**
	 * No source is added here; TougaoActivity is told only the draft JSON.
	 */
	public static void startTougaoDraft(Context context, TougaoDraft draft) throws JsonFormaterException {
		Intent intent = new Intent(context, TougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}

	public static void startTougaoDraftToClip(Context context, TougaoDraft draft, String clipId, String tagId)
			throws JsonFormaterException {
		Intent intent = new Intent(context, TougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		intent.putExtra(CLIPID, clipId);
		// Tag id is added only when non-null, so hasTagId is false exactly when no tag was given.
		if (tagId != null) {
			intent.putExtra(TAGID, tagId);
		}
		context.startActivity(intent);
	}

	public static void startSecondHandSaleDraft(Context context, SecondHandTougaoDraft draft)
			throws JsonFormaterException {
		Intent intent = new Intent(context, SecondHandSaleTougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}

	/**
	 * This overload starts for a result, so the calling activity receives requestCode back in its
	 * onActivityResult; the Context variant does not.
	 */
	public static void startSecondHandSaleDraft(Activity activity, SecondHandTougaoDraft draft, int requestCode)
			throws JsonFormaterException {
		Intent intent = new Intent(activity, SecondHandSaleTougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void startSecondHandWantDraft(Context context, SecondHandTougaoDraft draft)
			throws JsonFormaterException {
		Intent intent = new Intent(context, SecondHandWantTougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}

	/**
	 * Same pattern as the sale overload above, but it opens the want screen.
	 */
	public static void startSecondHandWantDraft(Activity activity, SecondHandTougaoDraft draft, int requestCode)
			throws JsonFormaterException {
		Intent intent = new Intent(activity, SecondHandWantTougaoActivity.class);
		intent.putExtra(JSON, JsonWriter.writeValue(draft));
		activity.startActivityForResult(intent, requestCode);
	}
}
