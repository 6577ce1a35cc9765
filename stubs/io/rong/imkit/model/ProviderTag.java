package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 融云 IM 的小型替代品（非原 SDK）：消息模板所显示的消息类型。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderTag {
    /**
     * The only attribute here; the SDK's tag also has display options such as showPortrait.
     */
    Class<? extends MessageContent> messageContent();
}
