package com.dormevio.zhiyue.android.view.activity.fixnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ImgViewerActivity;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.AboutActivity;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.SquareSearchActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipSnsLoginBindPhoneVerifyActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FixNavActivityTest extends AppTestSupport {
    private FixNavActivity activity;

    private void launch() throws Exception {
        activity = Robolectric.buildActivity(FixNavActivity.class).setup().get();
        // The nav bar is filled from the portal's clips after setup() returns, so tab() would
        // throw "no tab" if it ran before the first child exists.
        await(() -> ((ViewGroup) activity.findViewById(R.id.nav_bar)).getChildCount() > 0);
    }

    /**
     * Matches the whole visible label and clicks the first match. It idles the main looper so the
     * page switch has run before the caller asserts. It throws AssertionError when no tab has that
     * label.
     */
    private void tab(String name) {
        LinearLayout bar = (LinearLayout) activity.findViewById(R.id.nav_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child of the nav bar must be a TextView, or this cast throws.
            if (name.contentEquals(((TextView) bar.getChildAt(i)).getText())) {
                bar.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    private boolean shown(int container) {
        return activity.findViewById(container).getVisibility() == View.VISIBLE;
    }

    /**
     * Counts the wrapped adapter, so the list's header and footer rows are left out. It returns 0
     * before an adapter is set, so await() can poll it while loading.
     */
    private int rows(int container) {
        LoadMoreListView list = (LoadMoreListView) activity.findViewById(container).findViewById(R.id.main_list);
        return list.getRefreshableView().getAdapter() == null ? 0
                : ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    private void signIn(String password) {
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    /**
     * getNextStartedActivity() takes the intent off the queue and peek does not. A second call
     * therefore sees the start after this one.
     */
    private String started() throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** 投稿 asks for sign-in first, records where sign-in began, then goes on to 投稿. */
    private void tougaoAfterSignIn() throws Exception {
        tab("投稿");
        // 投稿 starts sign-in while the user is anonymous, so the intent is already queued here.
        Intent login = shadowOf(activity).getNextStartedActivity();
        int result = submit(start(VipLoginActivity.class, login), R.id.btn_login,
                R.id.et_login_phone, "13800000000", R.id.et_login_password, "zhiyue");
        // Waits for the sign-in trace with entryType "1" before answering, so that trace is
        // recorded for the 投稿 entry.
        await(() -> server.traces().stream().anyMatch(trace -> "1".equals(trace.get("entryType"))));
        // The result must be delivered against the same intent the activity started, or it is not
        // treated as the answer to that request.
        shadowOf(activity).receiveResult(login, result, null);
        assertEquals(TougaoActivity.class.getName(), started());
    }

    @Test
    public void startsOnTheArticlePageAndTabsSwitchPages() throws Exception {
        launch();
        assertTrue(shown(R.id.main_frame_manager));
        await(() -> rows(R.id.main_frame_manager) == 6);
        tab("广场");
        assertTrue(shown(R.id.district_manager));
        assertFalse(shown(R.id.main_frame_manager));
        await(() -> rows(R.id.district_manager) == 7);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startsOnTheSquareWhenItIsTheFirstClip() throws Exception {
        restartServer(seed -> {
            List<Object> clips = (List<Object>) ((Map<String, Object>) seed.get("portal")).get("fixClips");
            // Moves the second clip to the front. The activity opens on whichever clip comes
            // first.
            clips.add(0, clips.remove(1));
        });
        launch();
        assertTrue(shown(R.id.district_manager));
        assertFalse(shown(R.id.main_frame_manager));
        tougaoAfterSignIn();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSecondArticleTabShowsItsOwnClip() throws Exception {
        // Inserted at index 1 with showType SECOND_HAND. That page is still hosted in
        // main_frame_manager but uses the maFin_list list.
        restartServer(seed -> ((List<Object>) ((Map<String, Object>) seed.get("portal")).get("fixClips")).add(1,
                Map.of("id", "c200", "name", "二手", "columnType", "article", "showType", "SECOND_HAND")));
        launch();
        tab("二手");
        await(() -> activity.findViewById(R.id.main_frame_manager).findViewById(R.id.maFin_list) != null);
    }

    @Test
    public void signInGateReturnsToThePageAskedFor() throws Exception {
        launch();
        tab("消息");
        assertTrue(shown(R.id.login_manager));
        // For the 消息 gate, the first trace must carry entryType "2".
        await(() -> !server.traces().isEmpty() && "2".equals(server.traces().get(0).get("entryType")));

        // A wrong password only toasts and leaves the login page up. The second attempt succeeds.
        signIn("wrong");
        awaitToast("手机号或密码错误");
        signIn("zhiyue");
        await(() -> shown(R.id.chatting_manager));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("img12", application.getUserSettings().getUserAvatar());
        TextView badge = (TextView) activity.findViewById(R.id.chatting_manager).findViewById(R.id.cue_number);
        await(() -> "2".contentEquals(badge.getText()));

        tab("我的");
        assertTrue(shown(R.id.vip_profile_manager));
        assertEquals("小悦", ((TextView) activity.findViewById(R.id.text_vip_name)).getText().toString());
        activity.findViewById(R.id.btn_logout).performClick();
        await(() -> shown(R.id.login_manager));
        assertTrue(application.getZhiyueModel().getUser().isAnonymous());
        // After logout the unread badge, which showed "2", must hide again.
        await(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void loginPageTabsAvatarWeixinAndResults() throws Exception {
        launch();
        tab("我的");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.text_login).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.font_white),
                ((TextView) activity.findViewById(R.id.text_login)).getCurrentTextColor());

        // Request code 601 with result 10 opens the "账号已被绑定" dialog. Result 11 with TARGET_ID
        // starts the phone-binding check instead.
        activity.onActivityResult(601, 10, null);
        assertEquals("账号已被绑定", shadowOf(latestDialog()).getTitle());
        activity.onActivityResult(601, 11, new Intent().putExtra("TARGET_ID", "9"));
        assertEquals(VipSnsLoginBindPhoneVerifyActivity.class.getName(), started());

        // The Weixin sign-in is picked up in onResume from the stored token, so onResume is called
        // directly.
        application.getZhiyueModel().getUserManager().setWeiXinToken("wx-user-1");
        activity.onResume();
        await(() -> shown(R.id.vip_profile_manager));
        assertEquals("小悦", application.getZhiyueModel().getUser().getName());
    }

    @Test
    public void refusedWeixinSignInFails() throws Exception {
        // With a different weixinSecret the server refuses the token, and the page toasts 登录失败.
        restartServer(seed -> seed.put("weixinSecret", "changed"));
        launch();
        tab("我的");
        application.getZhiyueModel().getUserManager().setWeiXinToken("wx-user-1");
        activity.onResume();
        awaitToast("登录失败");
    }

    @Test
    public void newWeixinUserBindsAPhone() throws Exception {
        launch();
        tab("我的");
        // "wx-new" has no member yet, so sign-in continues through phone binding.
        application.getZhiyueModel().getUserManager().setWeiXinToken("wx-new");
        activity.onResume();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent bind = shadowOf(activity).getNextStartedActivity();
        int result = submit(start(VipSnsLoginBindPhoneVerifyActivity.class, bind), R.id.btn_register_next,
                R.id.et_register_phone, "13800000003", R.id.et_verify_code, "5678");
        shadowOf(activity).receiveResult(bind, result, null);
        await(() -> shown(R.id.vip_profile_manager));
    }

    @Test
    public void moreOpensAbout() throws Exception {
        launch();
        tab("我的");
        activity.findViewById(R.id.btn_more).performClick();
        MoreActivity more = start(MoreActivity.class, shadowOf(activity).getNextStartedActivity());
        more.findViewById(R.id.text_more_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shownTabReloadsAndSignInElsewhereLeavesLogin() throws Exception {
        launch();
        tab("广场");
        await(() -> rows(R.id.district_manager) == 7);
        // Drops the first portal item, then taps the tab that is already shown. That must reload
        // it.
        restartServer(seed -> ((List<Object>) ((Map<String, Object>) seed.get("portal")).get("items")).remove(0));
        tab("广场");
        ListView list = ((LoadMoreListView) activity.findViewById(R.id.district_manager).findViewById(R.id.main_list))
                .getRefreshableView();
        // ListView positions count header views too.
        await(() -> "p2".equals(((CardMetaAtom) list.getItemAtPosition(1)).getAtomId()));

        tab("消息");
        // A sign-up outside this page must move 消息 off the login page on the next onResume,
        // without waiting.
        signUp("阿悦");
        activity.onResume();
        assertTrue(shown(R.id.chatting_manager));
    }

    @Test
    public void backTwiceEndsTheApp() throws Exception {
        launch();
        // The same key-down event is sent twice with no time passing in between. Only the second
        // press finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionTabsRunTheirMenuActions() throws Exception {
        launch();
        tab("搜索");
        assertEquals(SquareSearchActivity.class.getName(), started());
        tab("扫一扫");
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/scan.html", scan.getStringExtra("url"));
        tab("插件");
        assertEquals("http://127.0.0.1/plugin.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // While anonymous, 需求 goes to sign-in. After signing in, the same tab opens the internal
        // browser.
        tab("需求");
        assertEquals(VipLoginActivity.class.getName(), started());
        tougaoAfterSignIn();
        tab("需求");
        assertEquals(InternalBrowser.class.getName(), started());
    }

    @Test
    public void shareAppLoadsTheShareTextAndOpensTheQrCode() throws Exception {
        launch();
        signUp("阿悦");
        // The share text is loaded only when 分享 is tapped. The dialog appears after that load.
        assertEquals(null, application.getZhiyueModel().getAppShareText());
        tab("分享");
        await(() -> latestDialog() != null && latestDialog().isShowing());
        // The first share target is the QR button, which opens the image viewer with the loaded
        // text.
        shareTargets().getChildAt(0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("我在用知悦，本地资讯、社区和二手市场都在这里", viewer.getStringExtra(ImgViewerActivity.SHARE_TEXT));
    }
}
