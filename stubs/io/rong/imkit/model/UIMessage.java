package io.rong.imkit.model;

import io.rong.imlib.model.Message;

/**
 * 融云 IM 的小型替代品（非原 SDK）：界面上显示的消息。
 */
public class UIMessage {
    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }
}
