package com.dormevio.zhiyue.android.view.activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.im.CustomizeMessage;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChattingTaskListTest extends AppTestSupport {
    /**
     * activity, chatting and controller are set by open(). Each call replaces all three, so later
     * lookups use the newest screen.
     */
    private FixNavActivity activity;
    private ViewGroup chatting;
    private ChattingTaskListActivityController controller;

    private void open(ChattingListRongCloudActivity.Meta meta) throws Exception {
        activity = Robolectric.buildActivity(FixNavActivity.class).setup().get();
        chatting = (ViewGroup) activity.findViewById(R.id.chatting_manager);
        controller = new ChattingTaskListActivityController(activity, chatting, 400);
        // Set before onCreate, which builds the screen.
        controller.setNeedSlideMenu(false);
        // onCreate must report success before onResume is called with the same meta.
        assertTrue(controller.onCreate(null, meta));
        controller.onResume(meta, false);
    }

    private Intent awaitStarted() throws Exception {
        // Starts happen asynchronously, so the intent is peeked first and taken only once it
        // exists.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listShowsTitleMessagesDiscoverAndConversations() throws Exception {
        signUp("阿悦");
        open(new ChattingListRongCloudActivity.Meta("私信", null, false));
        assertEquals("私信", ((TextView) chatting.findViewById(R.id.header_title)).getText().toString());
        chatting.findViewById(R.id.messages).performClick();
        assertEquals(VipMessageCenterActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // The discover entry appears only after its data has loaded.
        await(() -> chatting.findViewById(R.id.find).getVisibility() == View.VISIBLE);
        chatting.findViewById(R.id.find).performClick();
        Intent discover = awaitStarted();
        assertEquals(DiscoverListActivity.class.getName(), discover.getComponent().getClassName());
        assertTrue(discover.hasExtra("discover"));
        DiscoverListActivity discoverList = start(DiscoverListActivity.class, discover);
        ListView users = discoverList.getListView();
        await(() -> users.getChildCount() == 1);
        assertEquals("小悦", ((TextView) users.getChildAt(0).findViewById(R.id.text_user_name)).getText().toString());
        // Choosing a user opens a private conversation by URI, with the user's id as targetId.
        users.performItemClick(users.getChildAt(0), 0, 0);
        Uri chat = shadowOf(discoverList).getNextStartedActivity().getData();
        assertEquals("/conversation/private", chat.getPath());
        assertEquals("1", chat.getQueryParameter("targetId"));
        ConversationListFragment list = (ConversationListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.conversationlist);
        assertEquals("conversationlist", list.getUri().getLastPathSegment());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aChatTappedInTheListShowsTheConversation() throws Exception {
        // Starts without an IM session, so the sign-ups below connect anew.
        RongCloudWrapper.logout();
        // The later sign-up is the current user. The earlier one becomes the partner with id "2",
        // as the conversation title below shows.
        signUp("阿水");
        signUp("阿悦");
        // The stored message list is changed in place, so the screen reads exactly what is added
        // here. It is cleared first to start empty.
        List<Message> messages = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "2");
        messages.clear();
        // The extra is a JSON string inside JSON, hence the double escaping. It carries the
        // article id and title the card shows.
        messages.add(new Message(Message.MessageDirection.RECEIVE, new CustomizeMessage(("{\"content\":\"看看\","
                + "\"extra\":\"{\\\"id\\\":\\\"a1\\\",\\\"title\\\":\\\"樱花节开幕\\\"}\"}").getBytes("UTF-8"))));
        open(new ChattingListRongCloudActivity.Meta("私信", null, false));
        ListView list = (ListView) ((ViewGroup) activity.getSupportFragmentManager()
                .findFragmentById(R.id.conversationlist).getView()).getChildAt(0);
        // Rows of the conversation list are named "type:targetId".
        int row = ((ArrayAdapter<String>) list.getAdapter()).getPosition("private:2");
        list.performItemClick(null, row, row);
        Intent intent = awaitStarted();
        // The intent names a URI, not a class, so the screen is found by resolving it through the
        // package manager.
        assertEquals(ConversationActivity.class.getName(),
                application.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<ConversationActivity> screen = Robolectric.buildActivity(ConversationActivity.class, intent);
        ConversationActivity chat = screen.setup().get();
        assertEquals("2", ((TextView) chat.findViewById(R.id.header_title)).getText().toString());

        ListView shown = (ListView) chat.findViewById(android.R.id.list);
        await(() -> shown.getChildCount() == 1);
        assertEquals("樱花节开幕", ((TextView) shown.getChildAt(0).findViewById(R.id.tv_icm_title)).getText().toString());
        shown.performItemClick(shown.getChildAt(0), 0, 0);
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(ArticleForumActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        ((EditText) chat.findViewById(android.R.id.edit)).setText("周末见");
        chat.findViewById(android.R.id.button1).performClick();
        await(() -> shown.getChildCount() == 2);
        // The sent text follows the received card, at index 1 of the same list.
        assertEquals("周末见", ((TextMessage) messages.get(1).getContent()).getContent());

        chat.findViewById(R.id.btn_chat_setting).performClick();
        ChattingSettingRongCloundActivity settings = start(ChattingSettingRongCloundActivity.class,
                shadowOf(chat).getNextStartedActivity());
        // The settings have loaded once the push switch is enabled; clearing before that would
        // race the load.
        await(settings.findViewById(R.id.push_switch)::isEnabled);
        settings.findViewById(R.id.msg_clean).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("操作成功");
        // The cleared history is shown only after the chat screen resumes.
        screen.pause().resume();
        assertEquals(0, shown.getAdapter().getCount());
    }

    @Test
    public void messageCenterListsTheMessagesAndClearsTheBadge() throws Exception {
        signUp("阿悦");
        open(new ChattingListRongCloudActivity.Meta("私信", null, false));
        TextView badge = (TextView) chatting.findViewById(R.id.cue_number);
        // The badge shows the unread message count, 2 here.
        await(() -> "2".contentEquals(badge.getText()) && badge.getVisibility() == View.VISIBLE);
        chatting.findViewById(R.id.messages).performClick();
        ListView list = start(VipMessageCenterActivity.class, awaitStarted()).getListView();
        await(() -> list.getChildCount() == 2);
        assertEquals("欢迎加入知悦", ((TextView) list.getChildAt(0)).getText().toString());
        await(() -> badge.getVisibility() == View.GONE);
        // Opening the message center resets the stored "messages" count to 0, which hides the
        // badge.
        assertEquals(0, application.getZhiyueModel().getAppCountsManager().getCount("messages"));
    }

    @Test
    public void aClosedChatListNoLongerUpdatesItsBadge() throws Exception {
        signUp("阿悦");
        ActivityController<ChattingListRongCloudActivity> screen =
                Robolectric.buildActivity(ChattingListRongCloudActivity.class).setup();
        TextView badge = (TextView) screen.get().findViewById(R.id.cue_number);
        String shown = badge.getText().toString();
        // Once destroyed, the screen must stop listening to count changes, so the badge keeps its
        // old text.
        screen.destroy();
        application.getZhiyueModel().getAppCountsManager().setCounts(Collections.singletonMap("messages", 7));
        ShadowLooper.idleMainLooper();
        assertEquals(shown, badge.getText().toString());
    }

    @Test
    public void districtNavHasNoMessagesEntry() throws Exception {
        // commit writes synchronously, so the nav type is stored before the screen reads it.
        application.getSharedPreferences(AppParams.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AppParams.FIX_NAV_TYPE, "DISTRICT").commit();
        signUp("阿悦");
        open(new ChattingListRongCloudActivity.Meta("私信", null, false));
        assertEquals(View.GONE, chatting.findViewById(R.id.messages).getVisibility());
    }

    @Test
    public void reconnectAsksForAnImTokenFirstThenConnects() throws Exception {
        RongCloudWrapper.logout();
        signUp("阿悦");
        // Without an IM token, the reconnect must first fetch a token before it can connect.
        application.getZhiyueModel().getUser().setImToken(null);
        open(new ChattingListRongCloudActivity.Meta("私信", null, false));
        View reconnect = chatting.findViewById(R.id.lay_reconnect);
        assertEquals(View.VISIBLE, reconnect.getVisibility());
        chatting.findViewById(R.id.text_reconnect_im).performClick();
        await(() -> reconnect.getVisibility() == View.GONE);
        // Tokens handed out by the server begin with "im_".
        assertTrue(application.getZhiyueModel().getUser().getImToken().startsWith("im_"));
        ChattingSettingRongCloundActivity.start(activity, "2", "阿水", Conversation.ConversationType.PRIVATE.getValue());
        View pushSwitch = start(ChattingSettingRongCloundActivity.class, awaitStarted()).findViewById(R.id.push_switch);
        // The push switch is enabled only once the settings have loaded over the new connection.
        await(pushSwitch::isEnabled);
    }

    @Test
    public void metaWithATargetStartsThatChat() throws Exception {
        signUp("阿水");
        signUp("阿悦");
        // A meta with a target id opens that chat at once. The third argument false gives a
        // private chat, true a group chat, as the URI paths show.
        open(new ChattingListRongCloudActivity.Meta("私信", "2", false));
        Intent chat = awaitStarted();
        assertEquals("rong", chat.getData().getScheme());
        assertEquals("/conversation/private", chat.getData().getPath());
        // The title is the partner's name, looked up from id "2".
        assertEquals("阿水", chat.getData().getQueryParameter("title"));

        open(new ChattingListRongCloudActivity.Meta("群聊", "31", true));
        Intent group = awaitStarted();
        assertEquals("/conversation/group", group.getData().getPath());
        assertEquals("骑行群", group.getData().getQueryParameter("title"));
    }
}
