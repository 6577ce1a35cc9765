package com.dormevio.zhiyue.android.utils.Share;

/**
 * 分享到社交平台
 */
public class ShareToSNSAction {
	public enum SNSType {
		QR, WX, WXFRIEND, WEIBO, QQ, QZONE
	}
}
