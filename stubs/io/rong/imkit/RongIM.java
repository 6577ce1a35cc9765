package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 融云 IM 界面库的小型替代品（非原 SDK）：init 之后才有实例；记下注册的消息类型和显示模板；
 * 会话与会话列表用 rong://包名/... 的地址打开应用中声明的界面。
 */
public class RongIM {
    private static RongIM instance;
    private static final List<Class<? extends MessageContent>> messageTypes =
            new ArrayList<Class<? extends MessageContent>>();
    private static final List<IContainerItemProvider.MessageProvider<?>> templates =
            new ArrayList<IContainerItemProvider.MessageProvider<?>>();
    private static final TextMessageItemProvider textTemplate = new TextMessageItemProvider();

    private RongIM() {
    }

    public static void init(Context context) {
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (!messageTypes.contains(type)) {
            messageTypes.add(type);
        }
    }

    public static List<Class<? extends MessageContent>> getMessageTypes() {
        return messageTypes;
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        templates.add(provider);
    }

    public static List<IContainerItemProvider.MessageProvider<?>> getMessageTemplates() {
        return templates;
    }

    /** 显示一种消息的模板：应用为它注册的，其余（文字消息）用自带的文字消息模板 */
    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
        for (IContainerItemProvider.MessageProvider<?> template : templates) {
            if (template.getClass().getAnnotation(ProviderTag.class).messageContent() == type) {
                return template;
            }
        }
        return textTemplate;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        getRongIMClient().setConnectionStatusListener(listener);
    }

    public void disconnect() {
        getRongIMClient().disconnect();
    }

    /**
     * Same as disconnect in this stub, whereas in the RongIM SDK logout also stops push delivery
     * and disconnect does not.
     */
    public void logout() {
        getRongIMClient().disconnect();
    }

    private void open(Context context, String path, String targetId, String title) {
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName() + "/" + path).buildUpon();
        if (targetId != null) {
            uri.appendQueryParameter("targetId", targetId).appendQueryParameter("title", title);
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void startConversationList(Context context) {
        open(context, "conversationlist", null, null);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        open(context, "conversation/" + Conversation.ConversationType.PRIVATE.getName(), targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        open(context, "conversation/" + Conversation.ConversationType.GROUP.getName(), targetId, title);
    }
}
