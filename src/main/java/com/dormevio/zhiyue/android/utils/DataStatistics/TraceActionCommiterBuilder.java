/*
 * Builds TraceActionStamp records that track the registration flow. Each static builder calls the
 * stamp's seven-argument constructor with GroupType.REG's code first. It fills one group of slots
 * from an enum and puts empty strings in the rest: entry stamps carry the entry code and text,
 * process stamps carry the process code, and action stamps carry the action code, error message
 * and error code. Each enum maps its constants to the string code that goes into the stamp.
 */
package com.dormevio.zhiyue.android.utils.DataStatistics;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

public class TraceActionCommiterBuilder {
    public static String ERROR_CODE_OK = "0"; // 操作成功
    public static String ERROR_CODE_USER_OPERATION = "-998"; // 用户操作取消
    public static String ERROR_CODE_UNKNOWN = "-999"; // 操作失败

    /**
     * 操作流程
     */
    public enum RegProcessType {
        CONNREG("CONNREG"), // 第三方账号注册注册

        MOBIREG("MOBIREG"); // 手机号注册

        /**
         * The code the builders write into the stamp. Enum constants are single shared instances,
         * so setValue changes this code for every later caller in the process.
         */
        private String value;

        RegProcessType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 入口类型
     */
    public enum RegEntryType {
        TOUGAO("1"), // 投稿

        MESSAGE("2"), // 消息

        VIPCENTER("3"), // VIP中心

        COMMENT("4"), // 文章评论

        SERVICE_POST("5"), // 第二课堂—提问

        SERVICE_BUY("6"), // 第二课堂—购买课程

        VIP_MESSAGE("7"), // vip会员群消息

        UNKNOWN("99"); // 其它

        private String value;

        RegEntryType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 行为类型
     */
    public enum RegActionType {
        WEIXIN_LOGIN("1"), // 点击微信图标
        WEIBO_LOGIN("2"), // 点击微博图标
        QQ_LOGIN("3"), // 点击 QQ 图标
        RENREN_LOGIN("4"), // 点击人人图标
        QQ_WEIBO_LOGIN("5"), // 点击腾讯微博图标
        SNS_RESULT("6"), // 第三方账号注册结果
        SEND_VERIFY("7"), // 发送验证码
        BIND_PHONE("8"), // 已阅读服务协议并发送短信验证码
        SNS_PHONE_USED_CHANGE_TO_LOGIN("9"), // 友情提示页，点击“返回登录页面更换”
        SNS_PHONE_USED_LOGIN("10"), // 友情提示页，点击“继续使用此账号登录”

        NAME_PASSWORD_NEXT("11"), // 点击下一步
        UPLOAD_AVATAR("12"), // 点击头像旁设置图标
        USER_INFO_CANCLE("13"), // 点击取消
        USER_INFO_SAVE("14"); // 点击保存

        private String value;

        RegActionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 组合类型
     */
    public enum GroupType {
        REG("REG"); // 注册流程

        private String value;

        GroupType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Entry stamp with the entry code in slot two and the caller's text in slot three; the last
     * four slots are empty strings. For example, (COMMENT, t) gives "REG", "4", t, "", "", "", "".
     */
    public static TraceActionStamp buildRegEntryStamp(RegEntryType entryType, String entryText) {
        return new TraceActionStamp(GroupType.REG.getValue(), entryType.getValue(), entryText, "", "", "", "");
    }

    /**
     * Process stamp that leaves slots two and three empty and puts the process code in slot four.
     * For example, MOBIREG gives "REG", "", "", "MOBIREG", "", "", "".
     */
    public static TraceActionStamp buildRegEntryStamp(RegProcessType processType) {
        return new TraceActionStamp(GroupType.REG.getValue(), "", "", processType.getValue(), "", "", "");
    }

    public static TraceActionStamp buildRegActionStamp(RegActionType actionType, String errorMessage, String errorCode) {
        // A blank message becomes "0", so the stamp never carries a blank message string.
        // errorCode is passed on unchanged, even if it is null.
        if (StringUtils.isBlank(errorMessage)) {
            errorMessage = "0";
        }
        return new TraceActionStamp(GroupType.REG.getValue(), "", "", "", actionType.getValue(), errorMessage,
                errorCode);
    }

    /**
     * Unlike the String overload, this one does no blank check, so an empty or null list reaches
     * the stamp as given.
     */
    public static TraceActionStamp buildRegActionStamp(RegActionType actionType, List<String> errorMessage,
                                                       String errorCode) {
        return new TraceActionStamp(GroupType.REG.getValue(), "", "", "", actionType.getValue(), errorMessage,
                errorCode);
    }

}
