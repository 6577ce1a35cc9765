package io.rong.imlib.model;

/**
 * 融云 IM 的小型替代品（非原 SDK）：一条消息的方向与内容。
 */
public class Message {
    public enum MessageDirection {
        SEND, RECEIVE
    }

    /**
     * The SDK's Message carries many more fields.
     */
    private final MessageDirection messageDirection;
    private final MessageContent content;

    public Message(MessageDirection messageDirection, MessageContent content) {
        this.messageDirection = messageDirection;
        this.content = content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public MessageContent getContent() {
        return content;
    }
}
