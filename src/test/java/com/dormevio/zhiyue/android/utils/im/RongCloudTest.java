/*
 * Tests the IM wrapper and the chat screens against the app's API server set up by AppTestSupport.
 * signIn signs a member up, connects with the member's IM token and waits for one connect result.
 * results holds the connect and operation outcomes as strings, in the order they arrive. The tests
 * cover connecting once per token, a changed or unusable token, the chat settings screen offline
 * and online for private and group chats, the group member list, the custom article message view
 * and blacklist changes.
 */
package com.dormevio.zhiyue.android.utils.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingSettingRongCloundActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.GroupPeopleInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.UserInfoActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RongCloudTest extends AppTestSupport {
    /**
     * A plain activity that launches the screens; each started intent is read back from it and
     * then built with start.
     */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Both callbacks add to this list, so it records the order of connect and operation outcomes,
     * e.g. [success, ok, ok, ok].
     */
    private final List<String> results = new ArrayList<String>();

    private final RongCloudWrapper.ConnectCallback connectCallback = new RongCloudWrapper.ConnectCallback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailed() {
            results.add("failed");
        }
    };

    /**
     * Waits for exactly one entry, so results must be empty when it is called.
     */
    private User signIn(String name) throws Exception {
        signUp(name);
        User user = application.getZhiyueModel().getUser();
        RongCloudWrapper.connect(user.getImToken(), user, connectCallback);
        await(() -> results.size() == 1);
        return user;
    }

    /**
     * Records "ok" on success, or the name of the error code.
     */
    private final RongIMClient.OperationCallback operation = new RongIMClient.OperationCallback() {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            results.add(errorCode.name());
        }
    };

    @Test
    public void connectsOncePerTokenAndRenewsAnIncorrectOne() throws Exception {
        // The custom message type and its item provider are registered, and the provider is first
        // in the template list.
        assertTrue(RongIM.getMessageTypes().contains(CustomizeMessage.class));
        assertTrue(RongIM.getMessageTemplates().get(0) instanceof CustomizeMessageItemProvider);

        User user = signIn("阿悦");
        assertEquals("success", results.get(0));
        // The same token again: after idling the looper no second result has arrived, so a
        // connected token is not connected twice.
        RongCloudWrapper.connect(user.getImToken(), user, connectCallback);
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());

        // Another token: there is no result after two seconds of main-looper time, but a success
        // comes later.
        RongCloudWrapper.connect("im_unknown", user, connectCallback);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, results.size());
        await(() -> results.size() == 2);
        assertEquals("success", results.get(1));

        // After logout the same token connects again and reports a new success, unlike the repeat
        // above.
        RongCloudWrapper.logout();
        RongCloudWrapper.connect(user.getImToken(), user, connectCallback);
        await(() -> results.size() == 3);
        assertEquals("success", results.get(2));
    }

    @Test
    public void anIncorrectTokenThatCannotBeRenewedFails() throws Exception {
        // No signIn here, so the model's current user is passed in. The token fails, and a second
        // try fails as well instead of being skipped.
        RongCloudWrapper.connect("im_stale", application.getZhiyueModel().getUser(), connectCallback);
        await(() -> results.size() == 1);
        assertEquals("failed", results.get(0));
        RongCloudWrapper.connect("im_stale", application.getZhiyueModel().getUser(), connectCallback);
        await(() -> results.size() == 2);
        assertEquals("failed", results.get(1));
    }

    @Test
    public void chatSettingsSwitchClearAndMembers() throws Exception {
        // Disconnected first, so the screen cannot load its state: it shows '获取失败' and keeps the
        // push switch disabled.
        RongCloudWrapper.disconnect();
        // start only launches from 'from'; the intent is then taken back and the activity built
        // from it.
        ChattingSettingRongCloundActivity.start(from, "8", "阿水", Conversation.ConversationType.PRIVATE.getValue());
        ChattingSettingRongCloundActivity offline = start(ChattingSettingRongCloundActivity.class,
                shadowOf(from).getNextStartedActivity());
        awaitToast("获取失败");
        assertFalse(offline.findViewById(R.id.push_switch).isEnabled());

        signIn("阿悦");
        // A received message is added to private chat '8' so that clearing can be checked.
        RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "8")
                .add(new Message(Message.MessageDirection.RECEIVE, null));
        ChattingSettingRongCloundActivity.start(from, "8", "阿水", Conversation.ConversationType.PRIVATE.getValue());
        ChattingSettingRongCloundActivity activity = start(ChattingSettingRongCloundActivity.class,
                shadowOf(from).getNextStartedActivity());
        final CheckBox pushSwitch = (CheckBox) activity.findViewById(R.id.push_switch);
        // The switch is enabled once the setting loads. It starts unchecked, and a private chat
        // hides the member row.
        await(pushSwitch::isEnabled);
        assertFalse(pushSwitch.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.member_view).getVisibility());
        pushSwitch.performClick();
        awaitToast("操作成功");

        // The toast is reset so the next wait cannot match the earlier '操作成功'.
        ShadowToast.reset();
        activity.findViewById(R.id.msg_clean).performClick();
        // Confirming the dialog clears the messages of this chat.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("操作成功");
        assertTrue(RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "8").isEmpty());

        ChattingSettingRongCloundActivity.start(from, "g1", "骑行群", Conversation.ConversationType.GROUP.getValue());
        ChattingSettingRongCloundActivity group = start(ChattingSettingRongCloundActivity.class,
                shadowOf(from).getNextStartedActivity());
        // A new screen for the same chat reads the setting as checked, so the earlier toggle was
        // kept.
        ChattingSettingRongCloundActivity.start(from, "8", "阿水", Conversation.ConversationType.PRIVATE.getValue());
        final CheckBox again = (CheckBox) start(ChattingSettingRongCloundActivity.class,
                shadowOf(from).getNextStartedActivity()).findViewById(R.id.push_switch);
        await(again::isEnabled);
        assertTrue(again.isChecked());
        // In a group chat the member row opens the group members screen.
        group.findViewById(R.id.member_view).performClick();
        assertEquals(GroupPeopleInfoActivity.class.getName(),
                shadowOf(group).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupMembersListOpensAMembersPage() throws Exception {
        // Group '31' without signing in: its list shows one member, 小悦, and clicking that member
        // opens UserInfoActivity with user id '1'.
        ChattingSettingRongCloundActivity.start(from, "31", "骑行群", Conversation.ConversationType.GROUP.getValue());
        ChattingSettingRongCloundActivity group = start(ChattingSettingRongCloundActivity.class,
                shadowOf(from).getNextStartedActivity());
        group.findViewById(R.id.member_view).performClick();
        GroupPeopleInfoActivity members = start(GroupPeopleInfoActivity.class, shadowOf(group).getNextStartedActivity());
        ListView list = members.getListView();
        // The list fills in later, so the test waits for its single row.
        await(() -> list.getChildCount() == 1);
        assertEquals("小悦", ((TextView) list.getChildAt(0).findViewById(R.id.text_user_name)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent user = shadowOf(members).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1", user.getStringExtra(UserInfoActivity.USER_ID));
    }

    @Test
    public void articleMessageShowsTheArticleAndOpensIt() throws Exception {
        CustomizeMessageItemProvider provider = new CustomizeMessageItemProvider();
        // The extra field is a JSON string nested inside the message JSON, and it holds the
        // article's id, title and image.
        CustomizeMessage message = new CustomizeMessage(("{\"content\":\"看看这篇\",\"extra\":"
                + "\"{\\\"id\\\":\\\"a5\\\",\\\"title\\\":\\\"周末去哪儿\\\",\\\"img\\\":\\\"img5\\\"}\"}").getBytes("UTF-8"));
        View view = provider.newView(from, null);
        provider.bindView(view, 0, message, new UIMessage(new Message(Message.MessageDirection.SEND, message)));
        assertEquals("周末去哪儿", ((TextView) view.findViewById(R.id.tv_icm_title)).getText().toString());
        // A SEND message uses the right-hand bubble.
        assertEquals(R.drawable.rc_ic_bubble_right,
                shadowOf(view.findViewById(R.id.ll_icm_message).getBackground()).getCreatedFromResId());
        // The summary is the content text, not the article title.
        assertEquals("看看这篇", provider.getContentSummary(message).toString());

        // The view is attached to 'from', and the click then starts ArticleForumActivity from that
        // activity.
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(1, 1));
        from.setContentView(view);
        provider.onItemClick(view, 0, message, null);
        // The start is not immediate, so the test peeks until an intent appears.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent article = shadowOf(from).getNextStartedActivity();
        assertEquals(ArticleForumActivity.class.getName(), article.getComponent().getClassName());

        // A message with no extra hides the article block. Binding the same view again with an
        // article message shows it, so bindView sets the visibility both ways.
        CustomizeMessage plain = new CustomizeMessage("{\"content\":\"你好\"}".getBytes("UTF-8"));
        View plainView = provider.newView(from, null);
        provider.bindView(plainView, 0, plain, new UIMessage(new Message(Message.MessageDirection.RECEIVE, plain)));
        assertEquals(View.GONE, plainView.findViewById(R.id.ll_icm_message).getVisibility());
        provider.bindView(plainView, 0, message, new UIMessage(new Message(Message.MessageDirection.SEND, message)));
        assertEquals(View.VISIBLE, plainView.findViewById(R.id.ll_icm_message).getVisibility());
    }

    @Test
    public void blacklistAddsAndRemoves() throws Exception {
        signIn("阿悦");
        // Adds and then removes '7', and removes '9', which was never added. All three succeed.
        RongCloudWrapper.addBlack("7", true, operation);
        RongCloudWrapper.addBlack("7", false, operation);
        RongCloudWrapper.addBlack("9", false, operation);
        // Four entries: the connect result plus the three operations.
        await(() -> results.size() == 4);
        final List<RongIMClient.BlacklistStatus> status = new ArrayList<RongIMClient.BlacklistStatus>();
        RongIMClient.getInstance().getBlacklistStatus("7", new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus s) {
                status.add(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        await(() -> status.size() == 1);
        // '7' ends outside the blacklist, so the later call undid the first one.
        assertEquals(RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST, status.get(0));
        assertEquals("[success, ok, ok, ok]", results.toString());
    }
}
