package io.rong.imlib.model;

/**
 * 融云 IM 的小型替代品（非原 SDK）：消息内容。自定义类型有一个 byte[] 的构造函数，encode() 与之相反。
 */
public abstract class MessageContent {
    /**
     * The SDK's MessageContent is also Parcelable.
     */
    public abstract byte[] encode();
}
