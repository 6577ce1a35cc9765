package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 融云 IM 的小型替代品（非原 SDK）：在内存中记下有效的令牌与已连接的令牌、各会话的免打扰状态与消息、
 * 黑名单。令牌由应用服务器经 registerToken 登记（如同服务器向融云申请），未登记的令牌是"不正确的"。
 * 回调都在主线程上。
 */
public class RongIMClient {
    public enum ErrorCode {
        NOT_CONNECTED, UNKNOWN
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST
    }

    public enum ConnectionStatus {
        CONNECTED, DISCONNECTED
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    private static final Map<String, String> validTokens = new HashMap<String, String>();
    private static final RongIMClient instance = new RongIMClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String connectedUserId;
    private ConnectionStatusListener statusListener;
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus =
            new HashMap<String, Conversation.ConversationNotificationStatus>();
    private final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
    private final Set<String> blacklist = new HashSet<String>();

    /** 应用服务器登记一个用户的有效令牌 */
    public static synchronized void registerToken(String token, String userId) {
        // A method of this stub only: the SDK has no such call, since the Rong server issues and
        // checks tokens.
        validTokens.put(token, userId);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void connect(final String token, final ConnectCallback callback) {
        final String userId;
        synchronized (RongIMClient.class) {
            // A map lookup stands in for the SDK's server check, so onError is never reached here,
            // while the SDK can report connection errors through it.
            userId = validTokens.get(token);
        }
        instance.handler.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onTokenIncorrect();
                } else {
                    instance.connectedUserId = userId;
                    instance.changeStatus(ConnectionStatus.CONNECTED);
                    callback.onSuccess(userId);
                }
            }
        });
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public void disconnect() {
        connectedUserId = null;
        changeStatus(ConnectionStatus.DISCONNECTED);
    }

    private void changeStatus(ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }

    /** 未连接时回调 NOT_CONNECTED，否则在主线程上执行 */
    private <T> void run(final ResultCallback<T> callback, final Runnable action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectedUserId == null) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                } else {
                    action.run();
                }
            }
        });
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    public void getConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
            final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        run(callback, new Runnable() {
            @Override
            public void run() {
                Conversation.ConversationNotificationStatus status = notificationStatus.get(key(type, targetId));
                callback.onSuccess(status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status);
            }
        });
    }

    public void setConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
            final Conversation.ConversationNotificationStatus status,
            final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        run(callback, new Runnable() {
            @Override
            public void run() {
                notificationStatus.put(key(type, targetId), status);
                callback.onSuccess(status);
            }
        });
    }

    /** 有消息的会话 */
    public java.util.Set<String> getConversations() {
        return messages.keySet();
    }

    /** 会话中的消息 */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        if (list == null) {
            list = new ArrayList<Message>();
            messages.put(key(type, targetId), list);
        }
        return list;
    }

    /** 发送一条消息：记入会话，回调发出的消息 */
    public void sendMessage(final Conversation.ConversationType type, final String targetId,
            final MessageContent content, final ResultCallback<Message> callback) {
        run(callback, new Runnable() {
            @Override
            public void run() {
                // The message stays in this process and reaches no one at targetId; unlike an SDK
                // Message it has no id, sender or sent time.
                Message message = new Message(Message.MessageDirection.SEND, content);
                getMessages(type, targetId).add(message);
                callback.onSuccess(message);
            }
        });
    }

    public void clearMessages(final Conversation.ConversationType type, final String targetId,
            final ResultCallback<Boolean> callback) {
        run(callback, new Runnable() {
            @Override
            public void run() {
                messages.remove(key(type, targetId));
                callback.onSuccess(true);
            }
        });
    }

    public void getBlacklistStatus(final String userId, final ResultCallback<BlacklistStatus> callback) {
        run(callback, new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(blacklist.contains(userId) ? BlacklistStatus.IN_BLACK_LIST
                        : BlacklistStatus.NOT_IN_BLACK_LIST);
            }
        });
    }

    public void addToBlacklist(final String userId, final OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(final String userId, final OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    private void changeBlacklist(final String userId, final boolean add, final OperationCallback callback) {
        run(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
            }

            @Override
            public void onError(ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (add) {
                    // Kept only in memory here, while the SDK keeps the blacklist on its server.
                    blacklist.add(userId);
                } else {
                    blacklist.remove(userId);
                }
                callback.onSuccess();
            }
        });
    }
}
