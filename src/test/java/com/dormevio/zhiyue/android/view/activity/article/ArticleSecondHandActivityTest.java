/*
 * Tests of the second-hand item screen, opened the way lists do: an article JSON is built,
 * ArticleActivityFactory.start is called, and whichever activity it starts is launched. The seller
 * test closes, reopens and re-exposes item "s3", checking each change on the server and the
 * six-hour limit. The share test compares the share lists and checks the WeChat hand-off with and
 * without the app installed. The last test checks that another user gets no owner row, and that
 * the factory does not open the second-hand screen, or anything at all, for other inputs.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleSecondHandActivityTest extends AppTestSupport {
    /**
     * A bare activity acts as the caller of the factory, so its started intents can be read.
     */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    /** Opens the listed item s3 (article b3) through the factory, as the lists do. */
    private Activity open(String creatorId, String secondHand) throws Exception {
        // The secondHand fragment is spliced in after the creator, so it must be empty or begin
        // with a comma to keep the JSON valid.
        Article article = JsonParser.getValueEx("{\"id\":\"b3\",\"itemId\":\"s3\",\"title\":\"自行车\","
                + "\"content\":{\"text\":\"九成新\"},\"creator\":{\"userId\":\"" + creatorId + "\",\"name\":\"卖家\"}"
                + secondHand + "}", Article.class);
        // The factory returns true when it starts a screen; the class named in the intent is then
        // started, so the screen depends on the article passed in.
        assertTrue(ArticleActivityFactory.start(from, "知悦", new CardMetaAtom(false, "s3", article, null, CardMetaAtom.ArticleType.ARTICLE), true, true, false, true, true,
                null, 0));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void sellerClosesReopensAndReExposes() throws Exception {
        signUp("卖家");
        // An exposure time seven hours old lies outside the six-hour window, so one re-exposure is
        // allowed.
        String sevenHoursAgo = String.valueOf(System.currentTimeMillis() - 7 * 3600 * 1000L);
        // Creator "2" with this sign-up gives the owner row; the buyer test pairs a different
        // sign-up with creator "1".
        final Activity activity = open("2", ",\"secondHand\":{\"esposureTime\":" + sevenHoursAgo + "}");
        assertTrue(activity instanceof ArticleSecondHandActivity);
        View owner = activity.findViewById(R.id.ll_affshoi_sencond_hand_owner_item);
        assertEquals(View.VISIBLE, owner.getVisibility());
        assertEquals("关闭交易", text(activity, R.id.tv_affshoi_close));

        click(activity, R.id.tv_affshoi_close);
        awaitToast("交易已关闭");
        assertEquals("重新出售", text(activity, R.id.tv_affshoi_close));
        // The close state is stored as 1 or 0 on the item id "s3", not on the article id "b3".
        assertEquals(1, server.article("s3").get("closed"));
        click(activity, R.id.tv_affshoi_reExposed);
        // While closed, re-exposure is refused with a dialog title instead of a request.
        assertEquals("交易已关闭，不能重新曝光", shadowOf(latestDialog()).getTitle());

        click(activity, R.id.tv_affshoi_close);
        awaitToast("交易已开启");
        assertEquals("关闭交易", text(activity, R.id.tv_affshoi_close));
        assertEquals(0, server.article("s3").get("closed"));

        click(activity, R.id.tv_affshoi_reExposed);
        await(() -> "已重新曝光".equals(shadowOf(latestDialog()).getTitle()));
        // The server records a new exposure time, so a second press within six hours is refused
        // with a toast.
        assertTrue(((Number) server.article("s3").get("esposureTime")).longValue() > 0);
        click(activity, R.id.tv_affshoi_reExposed);
        assertEquals("6小时内只能曝光一次", ShadowToast.getTextOfLatestToast());

        // Focusing the comment input hides the owner row, and clearing focus shows it again.
        activity.findViewById(R.id.comment_input).requestFocus();
        assertEquals(View.GONE, owner.getVisibility());
        activity.findViewById(R.id.comment_input).clearFocus();
        assertEquals(View.VISIBLE, owner.getVisibility());
    }

    @Test
    public void shareListsTheTargetsAndHandsTheTextToWeiXin() throws Exception {
        signUp("卖家");
        // Without a secondHand block the plain article share offers five targets; the second-hand
        // share offers four.
        click(open("2", ""), R.id.tv_article_share);
        assertEquals(5, shareTargets().getChildCount());
        Activity activity = open("2", ",\"secondHand\":{}");
        click(activity, R.id.tv_affshoi_share);
        assertEquals(4, shareTargets().getChildCount());
        // With WeChat missing, its entry only toasts; after installing it, the same entry sends to
        // its package.
        shareTargets().getChildAt(0).performClick();
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        click(activity, R.id.tv_affshoi_share);
        assertEquals("微信好友", ((TextView) shareTargets().getChildAt(0)).getText().toString());
        shareTargets().getChildAt(0).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text is the title and the description joined by a newline.
        assertEquals("自行车\n九成新", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void onlyTheSellerSeesTheOwnerRow() throws Exception {
        signUp("买家");
        Activity activity = open("1", ",\"secondHand\":{}");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_affshoi_sencond_hand_owner_item).getVisibility());
        // Without a secondHand block, the factory opens a different screen.
        assertFalse(open("1", "") instanceof ArticleSecondHandActivity);
        // With no article in the atom, the factory starts nothing and returns false.
        assertFalse(ArticleActivityFactory.start(from, "知悦", new CardMetaAtom(false, "a1", null, null, CardMetaAtom.ArticleType.ARTICLE), true, true, false, true, true,
                null, 0));
    }
}
