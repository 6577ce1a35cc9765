package io.rong.imlib.model;

/**
 * 融云 IM 的小型替代品（非原 SDK）：会话类型与免打扰状态。
 */
public class Conversation {
    public enum ConversationType {
        /**
         * Fewer types than the SDK, which also has chat room and service types; setValue maps any
         * other value to PRIVATE.
         */
        PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"), SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }
}
