package com.dormevio.zhiyue.android.view.activity.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChattingTaskListTest extends AppTestSupport {
    private FixNavActivity activity;
    private ViewGroup chatting;
    private ChattingTaskListActivityController controller;

    private void open(ChattingListRongCloudActivity.Meta meta) throws Exception {
        activity = Robolectric.buildActivity(FixNavActivity.class).setup().get();
        chatting = (ViewGroup) activity.findViewById(R.id.chatting_manager);
        controller = new ChattingTaskListActivityController(activity, chatting, 400);
        controller.setNeedSlideMenu(false);
        assertTrue(controller.onCreate(null, meta));
        controller.onResume(meta, false);
    }

    private Intent awaitStarted() throws Exception {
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

        await(() -> chatting.findViewById(R.id.find).getVisibility() == View.VISIBLE);
        chatting.findViewById(R.id.find).performClick();
        Intent discover = awaitStarted();
        assertEquals(DiscoverListActivity.class.getName(), discover.getComponent().getClassName());
        assertTrue(discover.hasExtra("discover"));
        ConversationListFragment list = (ConversationListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.conversationlist);
        assertEquals("conversationlist", list.getUri().getLastPathSegment());
    }

    @Test
    public void districtNavHasNoMessagesEntry() throws Exception {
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
        application.getZhiyueModel().getUser().setImToken(null);
        open(new ChattingListRongCloudActivity.Meta("私信", null, false));
        View reconnect = chatting.findViewById(R.id.lay_reconnect);
        assertEquals(View.VISIBLE, reconnect.getVisibility());
        chatting.findViewById(R.id.text_reconnect_im).performClick();
        await(() -> reconnect.getVisibility() == View.GONE);
        assertTrue(application.getZhiyueModel().getUser().getImToken().startsWith("im_"));
        ChattingSettingRongCloundActivity.start(activity, "2", "阿水", Conversation.ConversationType.PRIVATE.getValue());
        View pushSwitch = start(ChattingSettingRongCloundActivity.class, awaitStarted()).findViewById(R.id.push_switch);
        await(pushSwitch::isEnabled);
    }

    @Test
    public void metaWithATargetStartsThatChat() throws Exception {
        signUp("阿水");
        signUp("阿悦");
        open(new ChattingListRongCloudActivity.Meta("私信", "2", false));
        Intent chat = awaitStarted();
        assertEquals("rong", chat.getData().getScheme());
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals("阿水", chat.getData().getQueryParameter("title"));

        open(new ChattingListRongCloudActivity.Meta("群聊", "31", true));
        Intent group = awaitStarted();
        assertEquals("/conversation/group", group.getData().getPath());
        assertEquals("骑行群", group.getData().getQueryParameter("title"));
    }
}
