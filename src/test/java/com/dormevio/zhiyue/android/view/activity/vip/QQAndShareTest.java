/*
 * Covers QQ sign-in and sharing plus the share target lists. In the first test every callback
 * appends its name to the shared events list, and the exact order is asserted after the main
 * looper drains. Other tests feed a QQ result straight into the login fragment's callback, restore
 * a saved openid and token into a new QQSession, and check which ShareButton types and order each
 * ShareTargetList builds.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QQAndShareTest extends AppTestSupport {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Order matters: assertions compare against the list's toString, for example "[cancel, cancel,
     * shared]".
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Passed to QQSession.login; each outcome records its own name, so the assertion shows which
     * outcome was reported.
     */
    private final QQSession.LoginCallback loginCallback = new QQSession.LoginCallback() {
        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onBeginGetUserInfo() {
            events.add("begin");
        }

        @Override
        public void onError(Exception e, String error) {
            events.add("error");
        }

        @Override
        public void onEndGetUserInfo(String accessToken, String openid, long expiresIn, String userInfo) {
            events.add("end");
        }
    };

    @Test
    public void qqLoginReportsTheStandInsAnswer() {
        // This QQLogin callback records only onCancel, so the first "cancel" in the list can only
        // come from this login.
        new QQLogin(activity, new QQLogin.Callback() {
            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onBeginGetUserInfo() {
            }

            @Override
            public void onError(Exception e, String error) {
            }

            @Override
            public void onEndGetUserInfo(String accessToken, String openid, long expiresIn, String userInfo) {
            }
        }).login();
        QQSession session = new QQSession(activity);
        session.login(activity, loginCallback);
        // All three share outcomes record the same word, so only the fact of a single answer is
        // checked, not which one.
        session.shareToQQ(activity, new Bundle(), new IUiListener() {
            @Override
            public void onComplete(JSONObject response) {
                events.add("shared");
            }

            @Override
            public void onError(UiError error) {
                events.add("shared");
            }

            @Override
            public void onCancel() {
                events.add("shared");
            }
        });
        // Runs anything posted to the main looper, so callbacks delivered that way are counted
        // before the assertion.
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel, cancel, shared]", events.toString());
    }

    @Test
    public void qqSignInGoesThroughTheApi() throws Exception {
        // Opens the login screen, finds its UserLoginFragment and calls
        // qqCallback.onEndGetUserInfo directly, as if QQ had returned a token and the openid
        // qq-openid-1.
        VipLoginActivity login = start(VipLoginActivity.class, new Intent().putExtra(VipLoginActivity.ENTRY_TYPE, "UNKNOWN"));
        for (Object page : login.getSupportFragmentManager().getFragments()) {
            if (page instanceof UserLoginFragment) {
                ((UserLoginFragment) page).qqCallback.onEndGetUserInfo("token", "qq-openid-1", 0, "{}");
            }
        }
        // Sign-in through the API finishes asynchronously. It ends with the RESULT_CODE_LOGIN
        // result code and the server's user name stored in the model.
        await(login::isFinishing);
        assertEquals(VipLoginActivityController.RESULT_CODE_LOGIN, shadowOf(login).getResultCode());
        assertEquals("小悦", application.getZhiyueModel().getUser().getName());
    }

    @Test
    public void savedOpenidAndTokenAreRestored() {
        // The openid and token are written to user settings before the session is built. The new
        // session's tencent object then reports both values.
        ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
        application.getUserSettings().setQqKeyOpenid("openid-1");
        application.getUserSettings().setQqKeyAccessToken("token-1");
        QQSession session = new QQSession(activity);
        assertEquals("openid-1", session.tencent.getOpenId());
        assertEquals("token-1", session.tencent.getAccessToken());
    }

    /**
     * Maps buttons to their snsType enum names and renders them like "[QR, WX]".
     */
    private static String types(List<ShareButton> buttons) {
        List<String> types = new ArrayList<String>();
        for (ShareButton button : buttons) {
            types.add(button.snsType.name());
        }
        return types.toString();
    }

    @Test
    public void shareTargetLists() {
        // The article list has five targets. The app list puts QR, labelled 二维码, in front of the
        // same five, and the second-hand list drops QZONE.
        assertEquals("[WX, WXFRIEND, WEIBO, QQ, QZONE]", types(new ShareTargetList(activity).getArticleSahreList()));
        List<ShareButton> app = new ShareTargetList(activity).getAppSahreList();
        assertEquals("[QR, WX, WXFRIEND, WEIBO, QQ, QZONE]", types(app));
        assertEquals("二维码", app.get(0).getText().toString());
        String secondHand = types(new ShareTargetList(activity).getSecondHandShareList());
        assertEquals("[WX, WXFRIEND, WEIBO, QQ]", secondHand);
        assertFalse(secondHand.contains("QZONE"));
        // Index 1 of getCompoundDrawables is the top drawable, so the WX button shows its icon
        // above the text.
        assertTrue(app.get(1).getCompoundDrawables()[1] != null);
    }
}
