package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * 融云 IM 的小型替代品（非原 SDK）：文字消息。
 */
public class TextMessage extends MessageContent {
    private final String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        // Raw UTF-8 of the text, while the SDK's TextMessage encodes a JSON object that holds it.
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
