/*
 * Exercises a DistrictMenuWithFeedController built on the district_manager view of a
 * FixNavActivity. Each test opens it with a MainMeta and checks one area: feed rows and their
 * clicks, the search, message and region entries, the back key, results handed back through
 * onActivityResult, image sizing or the paged clip menu. Every test gets a fresh activity, because
 * JUnit makes a new test object per test and the field initialisers build it. Helpers unwrap the
 * list's adapter, build single rows and read the next started intent. Robolectric hands out
 * started intents one at a time, so each check sees only the latest launch.
 */
package com.dormevio.zhiyue.android.view.navigation;

import static java.awt.image.BufferedImage.TYPE_INT_RGB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.FeedAdMeta;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.SquareSearchActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingListRongCloudActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.vip.UserInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.navigation.controller.DistrictSplitMenuPapersController;
import com.dormevio.zhiyue.android.view.widget.UninterceptableViewPager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DistrictPortalTest extends AppTestSupport {
    /**
     * setup() takes the activity through create, start and resume, so district_manager already
     * exists when the next field reads it; the order of these fields matters.
     */
    private final FixNavActivity activity = Robolectric.buildActivity(FixNavActivity.class).setup().get();
    private final ViewGroup district = (ViewGroup) activity.findViewById(R.id.district_manager);
    private DistrictMenuWithFeedController controller;
    private LoadMoreListView list;

    private void open() throws Exception {
        open(new MainMeta("c100", CardLink.ShowType.FORUM));
    }

    /**
     * The same meta goes to setMetaData and then to onCreate, and main_list is looked up only
     * after onCreate.
     */
    private void open(MainMeta meta) throws Exception {
        controller = new DistrictMenuWithFeedController(activity, district);
        controller.setMetaData(meta);
        controller.onCreate(null, meta);
        list = (LoadMoreListView) district.findViewById(R.id.main_list);
    }

    /**
     * The cast holds because ListView wraps its adapter in a HeaderViewListAdapter once headers or
     * footers are added; unwrapping gives the feed adapter, whose positions count feed rows only.
     */
    private ListAdapter items() {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds a new, detached row view for the position with no convertView; clicking it or its
     * children runs the listeners the adapter gave it.
     */
    private View item(int position) {
        return items().getView(position, null, list.getRefreshableView());
    }

    /**
     * Takes the next launched intent off the queue; it throws NullPointerException when nothing
     * was started.
     */
    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A count alone is not enough: a refresh or load-more still in flight could change it, so the
     * wait also needs both to have ended.
     */
    private void awaitItems(final int count) throws Exception {
        await(() -> items().getCount() == count && !list.isRefreshing() && !list.isLoadingMore());
    }

    @Test
    public void feedShowsHeadlinesPinsAdsAndPages() throws Exception {
        open();
        // Seven rows: the five portal items p1 to p5, with ad 1 placed after p2 and ad 2 after p3,
        // as the kinds array lists.
        awaitItems(7);
        String[] kinds = {"p1", "p2", "ad1", "p3", "ad2", "p4", "p5"};
        for (int i = 0; i < kinds.length; i++) {
            Object o = items().getItem(i);
            // Ads are named by their FeedAdMeta id, so id 1 gives ad1; every other row is a
            // CardMetaAtom named by its atom id.
            String kind = o instanceof FeedAdMeta ? "ad" + ((FeedAdMeta) o).getId() : ((CardMetaAtom) o).getAtomId();
            assertEquals(kinds[i], kind);
        }
        // The headline title is searched in the whole list view, not in a row built by item().
        TextView headline = (TextView) list.getRefreshableView().findViewById(R.id.headline_title);
        assertEquals("城市马拉松开跑", headline.getText().toString());

        // Row 1 is p2; its author name, its clip name and the row itself each lead to a different
        // screen.
        View p2 = item(1);
        p2.findViewById(R.id.text_user_name).performClick();
        assertEquals(UserInfoActivity.class.getName(), started());
        p2.findViewById(R.id.text_clip_name).performClick();
        Intent clip = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), clip.getComponent().getClassName());
        // The clip id is the c100 given to MainMeta in open().
        assertEquals("c100", clip.getStringExtra("clipId"));
        p2.performClick();
        assertEquals(ArticleForumActivity.class.getName(), started());
        // The click also reports a trace, which reaches the server later, so the test waits for
        // one before reading its articleId.
        await(() -> !server.traces().isEmpty());
        assertEquals("p2", server.traces().get(0).get("articleId"));

        // Row 2 is ad 1, which opens the in-app browser on its url; row 4 is ad 2, which opens an
        // article instead.
        item(2).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(InternalBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1/ad.html", browser.getStringExtra("url"));
        item(4).performClick();
        assertEquals(ArticleForumActivity.class.getName(), started());
        // Entries read id:action. Both clicked ads must appear with action 2, and the wait covers
        // both because the reports arrive after the clicks return.
        await(() -> server.adViews().contains("1:2") && server.adViews().contains("2:2"));
        assertTrue(server.adViews().contains("1:1"));

        // Clicking the footer loads the next page and adds two rows, from 7 to 9. setRefreshing
        // then reloads from the start, so the count drops back to 7 rather than growing.
        list.footer.footer.performClick();
        awaitItems(9);
        list.setRefreshing();
        awaitItems(7);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void emptyFeedShowsTheNoneRow() throws Exception {
        // The seed's portal item list is emptied before the server restarts, so the first page
        // comes back with no items.
        restartServer(seed -> ((Map<String, Object>) seed.get("portal")).put("items", new ArrayList<Object>()));
        open();
        // The none row is part of the list's view tree, and the test waits for it to turn visible
        // rather than counting rows.
        final View none = list.getRefreshableView().findViewById(R.id.lay_portal_item_none);
        await(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void entriesOpenSearchMessagesRegionAndBackTwiceExits() throws Exception {
        open();
        // Before signUp the message entry leads to sign-in; after it, the same click leads to the
        // message centre.
        district.findViewById(R.id.search_container).performClick();
        assertEquals(SquareSearchActivity.class.getName(), started());
        district.findViewById(R.id.tv_msg).performClick();
        assertEquals(VipLoginActivity.class.getName(), started());
        signUp("阿悦");
        district.findViewById(R.id.tv_msg).performClick();
        assertEquals(VipMessageCenterActivity.class.getName(), started());

        // commit() writes synchronously, so the flag is stored before onResume runs.
        application.getSharedPreferences(AppParams.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AppParams.REGION_ENABLED, "true").commit();
        controller.onResume(null, true);
        assertEquals(PortalRegionListActivity.class.getName(), started());

        // The same ACTION_DOWN event is sent twice: the first press is consumed and only shows the
        // hint toast, and the second finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(controller.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        controller.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    /**
     * Starts the screen the portal just launched, using the portal's own intent and taking that
     * intent off the queue.
     */
    private <T extends Activity> T opened(Class<T> type) {
        return start(type, shadowOf(activity).getNextStartedActivity());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void authorOpensTheirProfile() throws Exception {
        open();
        awaitItems(7);
        // Row 1 is p2, whose author is 小悦; the profile fills in after loading, hence the wait on
        // the name.
        item(1).findViewById(R.id.text_user_name).performClick();
        final UserInfoActivity profile = opened(UserInfoActivity.class);
        await(() -> text(profile, R.id.text_user_name).equals("小悦"));
        assertEquals("Lv.3", text(profile, R.id.text_user_level));
        assertEquals("热爱本地生活", text(profile, R.id.text_user_desc));
    }

    @Test
    public void searchListsArticlesHoldingTheKeywordAndOpensThem() throws Exception {
        open();
        district.findViewById(R.id.search_container).performClick();
        final SquareSearchActivity search = opened(SquareSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("老街");
        search.findViewById(R.id.btn_search).performClick();
        await(() -> search.getListAdapter() != null);
        // The one hit's title 夜市重开 does not contain 老街, so it was not matched by its title.
        assertEquals(1, search.getListAdapter().getCount());
        assertEquals("夜市重开", search.getListAdapter().getItem(0));
        shadowOf(search.getListView()).performItemClick(0);
        Intent article = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleForumActivity.class.getName(), article.getComponent().getClassName());
        // The article reaches the reader as a string extra, which must hold the quoted id a2.
        assertTrue(article.getStringExtra(ArticleForumActivity.ARTICLE).contains("\"a2\""));
    }

    @Test
    public void choosingARegionReloadsThePortal() throws Exception {
        open();
        awaitItems(7);
        application.getSharedPreferences(AppParams.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AppParams.REGION_ENABLED, "true").commit();
        controller.onResume(null, true);
        // The region list is started for a result, so the request code is kept to hand back later.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        final PortalRegionListActivity regions = start(PortalRegionListActivity.class, asked.intent);
        await(() -> regions.getListAdapter() != null);
        assertEquals("城西", String.valueOf(regions.getListAdapter().getItem(1)));
        // Picking row 1 (城西) finishes the list, sets the user's region to r2 and marks the region
        // as changed.
        shadowOf(regions.getListView()).performItemClick(1);
        assertTrue(regions.isFinishing());
        assertEquals("r2", application.getZhiyueModel().getUser().getRegion());
        assertTrue(application.isRegionChanged());
        // The region screen's result code is passed under the original request code; the
        // controller then clears the changed flag and the feed reloads to its seven rows.
        controller.onActivityResult(asked.requestCode, shadowOf(regions).getResultCode(), null);
        assertFalse(application.isRegionChanged());
        awaitItems(7);
        // With a region now set, resuming again starts no region list.
        controller.onResume(null, true);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void attachedChatOpensTheChatListWithItsTitle() throws Exception {
        signUp("阿悦");
        // Opening with Attached.CHAT launches the chat list at once; the user is signed up before
        // that.
        open(new MainMeta("c100", CardLink.ShowType.FORUM, MainMeta.Attached.CHAT, null));
        ChattingListRongCloudActivity chat = start(ChattingListRongCloudActivity.class,
                shadowOf(activity).getNextStartedActivity());
        assertEquals("消息", ((TextView) chat.findViewById(R.id.header_title)).getText().toString());
        await(() -> chat.findViewById(R.id.header_progress).getVisibility() == View.GONE);
    }

    @Test
    public void signInScreenReturnsToTheMessageCentre() throws Exception {
        open();
        district.findViewById(R.id.tv_msg).performClick();
        // submit is given the login button and the phone and password fields with their values.
        // Its int result is passed to the controller as the result code for request 12, which
        // leads on to the message centre.
        int login = submit(start(VipLoginActivity.class, shadowOf(activity).getNextStartedActivity()), R.id.btn_login,
                R.id.et_login_phone, "13800000000", R.id.et_login_password, "zhiyue");
        controller.onActivityResult(12, login, null);
        assertEquals(VipMessageCenterActivity.class.getName(), started());
    }

    @Test
    public void pointsShopAsksOnlyAUserWithoutAPhoneToBindOne() throws Exception {
        // The phone is removed from 小悦 on the server before the QQ sign-in, so the account starts
        // without one.
        server.user("小悦").remove("phone");
        application.getZhiyueModel().bindUser("qq", null, null, "qq-openid-1");
        open();
        // Request 200 with RESULT_OK first leads to the bind-phone screen, not the shop. Binding
        // and handing its result back as request 201 then opens the browser.
        controller.onActivityResult(200, Activity.RESULT_OK, null);
        int bind = submit(start(VipBindPhoneActivity.class, shadowOf(activity).getNextStartedActivity()),
                R.id.btn_register_next, R.id.et_register_phone, "13800000003", R.id.et_verify_code, "5678");
        controller.onActivityResult(201, bind, null);
        assertEquals(InternalBrowser.class.getName(), started());
        // Signing in with the phone just bound gives an account that has one, so request 200 now
        // opens the browser directly.
        application.getZhiyueModel().login("13800000003", "zhiyue");
        controller.onActivityResult(200, Activity.RESULT_OK, null);
        assertEquals(InternalBrowser.class.getName(), started());
    }

    @Test
    public void aZeroWidthTakesTheViewsSize() throws Exception {
        // The image file is 400x200. The ImageView is never laid out, so its width is 0, and the
        // check is that the bitmap keeps the file's 400-pixel width.
        File png = File.createTempFile("wide", ".png");
        ImageIO.write(new BufferedImage(400, 200, TYPE_INT_RGB), "png", png);
        ImageView view = new ImageView(activity);
        ImageLoaderZhiyue.getInstance().displayImageSize(view, "file://" + png, ImageLoaderZhiyue.SizeModel.widthScreen,
                ImageLoaderZhiyue.SizeModel.height65);
        await(() -> view.getDrawable() != null);
        assertEquals(400, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void menuPagesHoldEightClipsEach() throws Exception {
        // Startup fills the model's clip list, which the test later reads through getAppClips.
        application.getZhiyueModel().appStartup("navi", false, false, true);
        UninterceptableViewPager pager = new UninterceptableViewPager(activity, null);
        // Gives the pager fixed 100x100 layout params before the controller fills it.
        pager.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        LinearLayout nav = new LinearLayout(activity);
        controller = new DistrictMenuWithFeedController(activity, district);
        DistrictSplitMenuPapersController papers = new DistrictSplitMenuPapersController(activity, pager, nav,
                controller.getMenuAction());
        // The seeded clips give two pages and two indicator dots, with the first dot drawn
        // focused; at eight clips a page, that means nine to sixteen clips.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, nav.getChildCount());
        assertEquals(R.drawable.indicator_district_menu_pager_focus,
                shadowOf(nav.getChildAt(0).getBackground()).getCreatedFromResId());

        // Page 1 is saved into the bundle and the pager is moved to 0, so resetCurrentItem has to
        // restore 1 from the saved state.
        pager.setCurrentItem(1);
        android.os.Bundle state = new android.os.Bundle();
        papers.onSaveInstanceState(state);
        pager.setCurrentItem(0);
        papers.resetCurrentItem(state);
        assertEquals(1, pager.getCurrentItem());

        // instantiateItem builds page 0's view, and clicking its first grid cell opens that clip
        // in MainActivity.
        View first = (View) pager.getAdapter().instantiateItem(pager, 0);
        android.widget.GridView page = (android.widget.GridView) first.findViewById(R.id.nav_grid_page_grid);
        page.getAdapter().getView(0, null, page).performClick();
        assertEquals(MainActivity.class.getName(), started());

        // subList is a view of the model's list, so it is copied into a new ArrayList before it is
        // handed over.
        List<com.dormevio.zhiyue.android.model.meta.clip.ClipMeta> three = application.getZhiyueModel().getAppClips()
                .subList(0, 3);
        papers.onDataSetChanged(new ClipMetaList(new ArrayList<>(three)));
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, nav.getChildCount());
        // Doubling the clips gives at least eighteen, so a third page (index 2) exists; the test
        // only checks that building it does not throw.
        ClipMetaList twice = new ClipMetaList(application.getZhiyueModel().getAppClips());
        twice.addAll(twice);
        papers.onDataSetChanged(twice);
        pager.getAdapter().instantiateItem(pager, 2);
    }
}
