/*
 * Drives MainActivityController inside a bare Robolectric activity. Each test builds the
 * controller on a FrameLayout root, loads a clip and waits until the list's adapter holds an
 * expected number of rows. It then clicks rows, footers, dialogs and pagers, or advances the
 * looper clock, and checks row contents, started intents, toasts and the traces the server
 * recorded. The open helper reassigns the shared controller and list fields, and adapter() always
 * reads the current list. The clip ids c100 (forum), c200 (second-hand) and c404 (error) must
 * match content the inherited server answers with.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.forum.ForumListViewAdapter;
import com.dormevio.zhiyue.android.view.activity.region.SecondGoodsListActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipDescEditActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.UninterceptableViewPager;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityControllerTest extends AppTestSupport {
    /**
     * JUnit creates a new instance for each test, so every test gets its own set-up activity, root
     * and controller.
     */
    private final ActivityController<Activity> screen =
            Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = screen.get();
    /**
     * The controller inflates into this container; open makes it the content view so views can be
     * found by id.
     */
    private final FrameLayout root = new FrameLayout(activity);
    private MainActivityController controller;
    /**
     * This is a field rather than a local because the await lambda in open assigns it, and lambdas
     * cannot assign locals.
     */
    private LoadMoreListView list;

    /**
     * Sets root as content and builds a controller, then runs onCreate and reload with the same
     * meta. It polls until the list with listId exists, has an adapter and the wrapped adapter
     * reports exactly rows items, then returns that adapter. Forum clips render into main_list and
     * second-hand clips into maFin_list, so a wrong listId keeps the wait from ever succeeding.
     */
    private BaseAdapter open(String clipId, CardLink.ShowType showType, final int rows, int listId) throws Exception {
        activity.setContentView(root);
        controller = new MainActivityController(activity, root, 100);
        MainMeta meta = new MainMeta(clipId, showType);
        controller.onCreate(null, meta);
        controller.reload(meta);
        // Loading finishes asynchronously, so the list is looked up again on every poll rather
        // than once.
        await(() -> {
            list = (LoadMoreListView) root.findViewById(listId);
            return list != null && list.getRefreshableView().getAdapter() != null && adapter().getCount() == rows;
        });
        return adapter();
    }

    /**
     * The list wraps its adapter in a HeaderViewListAdapter because of its header and footer rows.
     * This unwraps it to the adapter the controller installed, which is what the row counts and
     * view types refer to.
     */
    private BaseAdapter adapter() {
        return (BaseAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /**
     * Converts the CharSequence to a String so it can be compared with string literals.
     */
    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /**
     * Waits for at least one trace, then returns the newest one. Two back-to-back calls return the
     * same entry as long as no trace is added between them.
     */
    private Map<String, String> lastView() throws Exception {
        await(() -> !server.traces().isEmpty());
        return server.traces().get(server.traces().size() - 1);
    }

    @Test
    public void forumClipShowsHeadlinesPinsAndItems() throws Exception {
        // Clip c100 first shows 6 rows. Clicking the footer loads one more page, and the wait also
        // requires loading to have ended so later reads see a settled adapter.
        BaseAdapter adapter = open("c100", CardLink.ShowType.FORUM, 6, R.id.main_list);
        list.footer.footer.performClick();
        await(() -> adapter().getCount() == 7 && !list.isLoadingMore());
        // These are the expected view types for rows 0 to 6. Row 0 (type 3) is the headline pager,
        // row 2 (type 2) shows a one-line pin, and rows 5 and 6 (type 0) are ordinary items.
        int[] types = {3, 1, 2, 1, 2, 0, 0};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        ViewGroup parent = list.getRefreshableView();
        assertEquals("樱花节开幕", text(adapter.getView(0, null, parent), R.id.headline_title));
        View oneLinePin = adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, oneLinePin.findViewById(R.id.layout_pin1).getVisibility());
        assertEquals("社区公约", text(oneLinePin, R.id.text_title_pin));

        View item = adapter.getView(5, null, parent);
        assertEquals("周末去哪儿", text(item, R.id.text_title));
        assertEquals("2图", text(item, R.id.text_images_count));
        assertEquals("小悦", text(item, R.id.text_user_name));
        assertEquals("12-01", text(item, R.id.text_date));
        assertEquals("2", text(item, R.id.text_comments_count));
        // Row 6 renders differently: the name reads 官方, the date is hidden but keeps its space
        // (INVISIBLE, not GONE) and the comment count is empty.
        View admin = adapter.getView(6, null, parent);
        assertEquals("官方", text(admin, R.id.text_user_name));
        assertEquals(View.INVISIBLE, admin.findViewById(R.id.text_date).getVisibility());
        assertEquals("", text(admin, R.id.text_comments_count));
        assertEquals(2130838064, R.drawable.admin_logo);

        // Clicking the row 5 item opens ArticleForumActivity and records a view trace of type clip
        // for article a5.
        item.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleForumActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("clip", lastView().get("type"));
        assertEquals("a5", lastView().get("articleId"));
    }

    @Test
    public void ownNameOpensTheMemberCentreWhichEditsTheDescription() throws Exception {
        // The sign-in comes before open, so the rows are built for this account. The click on row
        // 5's user name then starts VipCenterActivity.
        application.getZhiyueModel().login("13800000000", "zhiyue");
        BaseAdapter adapter = open("c100", CardLink.ShowType.FORUM, 6, R.id.main_list);
        adapter.getView(5, null, list.getRefreshableView()).findViewById(R.id.text_user_name).performClick();
        // start comes from AppTestSupport and launches the activity from the intent the click
        // produced.
        Activity centre = start(VipCenterActivity.class, shadowOf(activity).getNextStartedActivity());
        View page = centre.getWindow().getDecorView();
        assertEquals("Lv.3", text(page, R.id.text_vip_level));
        // Clicking the description starts VipDescEditActivity, with the current text passed in the
        // desc extra.
        page.findViewById(R.id.text_vip_desc).performClick();
        Intent edit = shadowOf(centre).getNextStartedActivity();
        assertEquals("热爱本地生活", edit.getStringExtra("desc"));
        // submit types the new text into R.id.desc, presses btn_ok and returns the edit activity's
        // result code. That code is fed back to the centre, which refreshes its description
        // asynchronously, hence the await.
        int result = submit(start(VipDescEditActivity.class, edit), R.id.btn_ok, R.id.desc, "喜欢骑行");
        shadowOf(centre).receiveResult(edit, result, null);
        await(() -> "喜欢骑行".equals(text(page, R.id.text_vip_desc)));
    }

    @Test
    public void adminDeletesACardByLongPress() throws Exception {
        // Creates the member account that the long press below is made as.
        application.getZhiyueModel().memberCreate("13800000003", "管理员", "secret", "5678", null);
        final BaseAdapter adapter = open("c100", CardLink.ShowType.FORUM, 6, R.id.main_list);
        View item = adapter.getView(5, null, list.getRefreshableView());
        // onLongClick returns true when the press is consumed; it also opens the confirmation
        // dialog whose positive button performs the delete.
        assertTrue(shadowOf(item).getOnLongClickListener().onLongClick(item));
        latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        // After a successful delete the list drops from 6 rows to 5.
        assertEquals(5, adapter.getCount());
        // the same card again from its stale row: the server no longer has it
        shadowOf(item).getOnLongClickListener().onLongClick(item);
        latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除失败:内容不存在");
        // A fresh open reloads from the server and gets 6 rows again, but row 5 now holds a
        // different card, so the deleted one is gone on the server too.
        BaseAdapter again = open("c100", CardLink.ShowType.FORUM, 6, R.id.main_list);
        assertEquals("停水通知", text(again.getView(5, null, list.getRefreshableView()), R.id.text_title));
        // a one-line pin deleted as the dialog does it takes the blank row after it along
        ((ForumListViewAdapter) again).getCardData().removeAtom("i3");
        // Removing pin i3 and its following blank row takes the count from 6 to 4.
        again.notifyDataSetChanged();
        assertEquals(4, again.getCount());
    }

    @Test
    public void aColumnLeftWhileLoadingIsNotShownInTheNextOne() throws Exception {
        // This deliberately skips open and onCreate. Two reloads are issued back to back without
        // waiting, so the c100 load is still in flight when c404 is requested.
        activity.setContentView(root);
        controller = new MainActivityController(activity, root, 100);
        controller.reload(new MainMeta("c100", CardLink.ShowType.FORUM));
        controller.reload(new MainMeta("c404", CardLink.ShowType.FORUM));
        // The list is already present right after reload returns, so no wait is needed to find it.
        list = (LoadMoreListView) root.findViewById(R.id.main_list);
        awaitToast("出错了：服务器错误 404");
        // Only one row remains after the 404, so none of c100's rows reached the adapter.
        assertEquals(1, adapter().getCount());
    }

    @Test
    public void secondHandClipShowsPortalItemsAndPages() throws Exception {
        // Second-hand clip c200 renders into maFin_list with 5 rows; row 0 is the portal header.
        BaseAdapter adapter = open("c200", CardLink.ShowType.SECOND_HAND, 5, R.id.maFin_list);
        final View header = adapter.getView(0, null, list.getRefreshableView());
        // The header's navigation fills in after the rows appear, so this waits for nav_container
        // to become visible.
        await(() -> header.findViewById(R.id.nav_container).getVisibility() == View.VISIBLE);
        ViewGroup strip = (ViewGroup) header.findViewById(R.id.hsv_container);
        // These are the price labels of the first four cards in the horizontal strip, in order.
        String[] prices = {"求购", "免费", "￥12.5", "面议"};
        for (int i = 0; i < prices.length; i++) {
            assertEquals(prices[i], text(strip.getChildAt(i), R.id.tv_price));
        }
        assertEquals(1, ((ViewGroup) header.findViewById(R.id.ll_onelinepins)).getChildCount());
        UninterceptableViewPager nav = (UninterceptableViewPager) header.findViewById(R.id.nav_grid_pager);
        // The category grid is split into two pager pages; the second cell of the first page
        // carries type id t1.
        assertEquals(2, nav.getAdapter().getCount());
        GridView firstPage = (GridView) nav.getChildAt(0);
        firstPage.getAdapter().getView(1, null, firstPage).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondGoodsListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("t1", category.getStringExtra(SecondGoodsListActivity.TYPE_ID));

        // An item row opens ArticleSecondHandActivity, and its view trace carries template
        // SECOND_HAND.
        adapter.getView(2, null, list.getRefreshableView()).performClick();
        assertEquals(ArticleSecondHandActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("SECOND_HAND", lastView().get("template"));
        assertTrue(String.valueOf(list.getLoadingLayoutProxy().getLastUpdatedLabel()).startsWith("最后更新："));

        // The first footer click loads a second page (5 to 7 rows). A second click leaves the
        // count at 7. A pull-to-refresh then goes back to the first page's 5 rows.
        list.footer.footer.performClick();
        await(() -> adapter().getCount() == 7 && !list.isLoadingMore());
        list.footer.footer.performClick();
        assertEquals(7, adapter().getCount());
        list.setRefreshing();
        await(() -> adapter().getCount() == 5 && !list.isRefreshing());
    }

    @Test
    public void categoryListsItsGoodsInMarketRows() throws Exception {
        // Clicking the first category cell starts SecondGoodsListActivity, which is then launched
        // from that intent.
        BaseAdapter adapter = open("c200", CardLink.ShowType.SECOND_HAND, 5, R.id.maFin_list);
        final View header = adapter.getView(0, null, list.getRefreshableView());
        await(() -> header.findViewById(R.id.nav_container).getVisibility() == View.VISIBLE);
        GridView firstPage = (GridView) ((ViewGroup) header.findViewById(R.id.nav_grid_pager)).getChildAt(0);
        firstPage.getAdapter().getView(0, null, firstPage).performClick();
        final SecondGoodsListActivity goods = start(SecondGoodsListActivity.class,
                shadowOf(activity).getNextStartedActivity());
        // The goods list adapter is installed asynchronously; the category holds two goods.
        await(() -> goods.getListAdapter() != null);
        assertEquals(2, goods.getListAdapter().getCount());
        assertEquals("九成新冰箱", text(goods.getListAdapter().getView(0, null, goods.getListView()), R.id.text_title));
        assertEquals("台灯", text(goods.getListAdapter().getView(1, null, goods.getListView()), R.id.text_title));
        // Clicking position 1 (台灯) opens its article, passed as JSON under ARTICLE, which contains
        // the id b6.
        shadowOf(goods.getListView()).performItemClick(1);
        Intent article = shadowOf(goods).getNextStartedActivity();
        assertEquals(ArticleSecondHandActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra(ArticleForumActivity.ARTICLE).contains("\"b6\""));
    }

    @Test
    public void headlinesTurnEveryFourSecondsUnlessTouchedOrPaused() throws Exception {
        BaseAdapter adapter = open("c100", CardLink.ShowType.FORUM, 6, R.id.main_list);
        View headline = adapter.getView(0, null, list.getRefreshableView());
        UninterceptableViewPager pager = (UninterceptableViewPager) headline.findViewById(R.id.headline_pager);
        // The headline pager moves one page per 4 seconds of looper time: 0 to 1 here, and the
        // title follows the page.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("夜市重开", text(headline, R.id.headline_title));

        // While paused, 8 seconds (two periods) pass without a page change. After onResume, one
        // period moves page 1 back to 0, so rotation wraps around.
        controller.onPause();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        controller.onResume(null, true);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());

        // An ACTION_DOWN touch on the pager stops rotation: page 0 stays for the next 8 seconds.
        shadowOf(pager).getOnTouchListener().onTouch(pager,
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());

        // Opening the second-hand clip replaces the forum list. The activity is then finished and
        // taken through pause, stop and destroy. ShadowLooper returns Duration.ZERO when nothing
        // is scheduled, so the last assertion shows no rotation task outlives the screen.
        open("c200", CardLink.ShowType.SECOND_HAND, 5, R.id.maFin_list);
        activity.finish();
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
    }
}
