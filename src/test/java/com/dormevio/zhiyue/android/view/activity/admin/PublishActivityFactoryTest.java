/*
 * Checks every start method of PublishActivityFactory against a bare caller activity. Each call
 * must start the expected screen, and that screen must show the draft's title and text. Each
 * intent must also carry the matching extras: source 0 for an article draft and 1 for an article
 * post draft, clip and tag ids for section submissions, and the given request code for the
 * second-hand variants that take one. Every start is paired with exactly one read of the started
 * intent, so the checks never see a stale one.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityFactoryTest extends AppTestSupport {

    /**
     * Sets the title to "标题" plus the text and the description to the text, matching what opened()
     * expects, and returns the same draft so it can be built inline.
     */
    private static <T extends Draft> T draft(T draft, String text) {
        draft.setTitle("标题" + text);
        draft.setDesc(text);
        return draft;
    }

    /** Opens the screen that the factory started and checks it shows the draft's text. */
    private Intent opened(Activity from, Class<?> screen, String text) {
        // This consumes the queued intent, so each factory call must be followed by exactly one
        // opened() call or later checks would read the wrong intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // asSubclass throws if the screen is not a TougaoActivity subtype, so every screen opened
        // here is expected to extend it.
        TougaoActivity activity = (TougaoActivity) start(screen.asSubclass(TougaoActivity.class), intent);
        assertEquals("标题" + text, ((EditText) activity.findViewById(R.id.et_title)).getText().toString());
        assertEquals(text, ((EditText) activity.findViewById(R.id.et_desc)).getText().toString());
        return intent;
    }

    @Test
    public void eachStartOpensItsScreenWithTheDraft() throws Exception {
        // A bare Activity serves as the caller whose started intents are inspected.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        PublishActivityFactory.startArticleDraft(from, draft(new ArticleDraft(), "文章"));
        // The source extra tells an article draft (0) from an article post draft (1), though both
        // open PublishActivity.
        assertEquals(0, PublishActivityFactory.getSource(opened(from, PublishActivity.class, "文章")));
        PublishActivityFactory.startArticlePostDraft(from, draft(new ArticlePostDraft(), "帖子"));
        assertEquals(1, PublishActivityFactory.getSource(opened(from, PublishActivity.class, "帖子")));

        PublishActivityFactory.startTougaoDraft(from, draft(new TougaoDraft(), "投稿"));
        // A plain submission carries no clip id; only the "to clip" variant adds one.
        assertFalse(PublishActivityFactory.hasClipId(opened(from, TougaoActivity.class, "投稿")));
        PublishActivityFactory.startTougaoDraftToClip(from, draft(new TougaoDraft(), "栏目投稿"), "c1", "t2");
        Intent toClip = opened(from, TougaoActivity.class, "栏目投稿");
        assertEquals("c1", PublishActivityFactory.getClipId(toClip));
        assertTrue(PublishActivityFactory.hasTagId(toClip));
        assertEquals("t2", PublishActivityFactory.getTagId(toClip));
        // A null tag id leaves hasTagId false while the clip id is still passed.
        PublishActivityFactory.startTougaoDraftToClip(from, draft(new TougaoDraft(), "无标签"), "c1", null);
        assertFalse(PublishActivityFactory.hasTagId(opened(from, TougaoActivity.class, "无标签")));

        PublishActivityFactory.startSecondHandSaleDraft(from, draft(new SecondHandTougaoDraft(), "出售自行车"));
        opened(from, SecondHandSaleTougaoActivity.class, "出售自行车");
        PublishActivityFactory.startSecondHandWantDraft(from, draft(new SecondHandTougaoDraft(), "求购书桌"));
        opened(from, SecondHandWantTougaoActivity.class, "求购书桌");

        PublishActivityFactory.startSecondHandSaleDraft(from, draft(new SecondHandTougaoDraft(), "卖"), 7);
        // peek reads the request code without consuming the intent, leaving it for opened() to
        // check the screen and fields.
        assertEquals(7, shadowOf(from).peekNextStartedActivityForResult().requestCode);
        opened(from, SecondHandSaleTougaoActivity.class, "卖");
        PublishActivityFactory.startSecondHandWantDraft(from, draft(new SecondHandTougaoDraft(), "买"), 8);
        assertEquals(8, shadowOf(from).peekNextStartedActivityForResult().requestCode);
        opened(from, SecondHandWantTougaoActivity.class, "买");
    }
}
