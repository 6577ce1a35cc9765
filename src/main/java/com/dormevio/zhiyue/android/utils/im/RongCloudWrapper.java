/*
 * Wraps the RongCloud IM SDK in static calls. init registers the custom message type and its
 * display provider, connect opens the IM connection, and the other methods forward to RongIM or
 * its RongIMClient only after null checks. The shared currentImToken keeps the token of the last
 * connect attempt, so a repeat connect with the same token does nothing. It is cleared on a
 * rejected token, on an error and on logout, so the next connect goes through. A rejected token
 * makes connect fetch a new one in the background and retry once after three seconds; otherwise
 * the caller's ConnectCallback gets onFailed.
 */
package com.dormevio.zhiyue.android.utils.im;

import android.content.Context;
import android.os.Handler;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.DataMessage;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Wrapper, 融云SDK包装
 * 
 */
public class RongCloudWrapper {
	/**
	 * Holds the token of the latest connect call. It is set as soon as RongIM.connect is issued,
	 * not when the connection succeeds, so a second call with the same token while the first is
	 * pending is skipped. It is the empty string after a failure or logout.
	 */
	static String currentImToken;

	public static void init(Context context, boolean pushApplication) {
		// 初始化，可以在Application.onCreate中调用
		RongIM.init(context);
		RongIM.registerMessageType(CustomizeMessage.class);// 消息类型消息展示模版
		RongIM.getInstance();
		RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());

		// RongCloudEvent is set up only in the main application; connect's onSuccess later calls
		// RongCloudEvent.getInstance().
		if (!pushApplication) // 仅仅在主应用中处理相关操作
			RongCloudEvent.init(context);
	}

	/**
	 * Public entry point, which allows one token renewal if the server rejects the token.
	 */
	public static void connect(String imToken, User user, final ConnectCallback connectCallback) {
		connect(imToken, user, true, connectCallback);
	}

	/**
	 * canRenew is false only for the retry made after renewal, so a second rejected token ends in
	 * onFailed instead of another fetch.
	 */
	private static void connect(final String imToken, final User user, final boolean canRenew,
			final ConnectCallback connectCallback) {
		// 连接融云服务器。
		if (!StringUtils.equals(currentImToken, imToken)) {
			RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					// The callbacks run after the assignment at the end of connect, so clearing
					// the token here lets a later connect with any token reach RongIM.connect
					// again.
					currentImToken = "";
					if (canRenew) {
						new GenericAsyncTask<DataMessage>() {
							@Override
							protected void query(Result result) throws Exception {
								result.result = ZhiyueApplication.instance.getZhiyueModel()
										.reNewUserImToken();
							}
						}.setCallback(new GenericAsyncTask.Callback<DataMessage>() {

							@Override
							public void onBegin() {
							}

							@Override
							public void handle(Exception ex, final DataMessage result, final int newCount) {
								// Renewal counts as good only when result is non-null, its code is
								// 0 and its data, the new token, is not blank; each other outcome
								// reports onFailed once.
								if (null != result) {
									if (0 == result.getCode() && StringUtils.isNotBlank(result.getData())) {
										// Waits 3 * 1000 = 3000 ms before reconnecting with the
										// new token and canRenew false.
										new Handler().postDelayed(new Runnable() {

											@Override
											public void run() {
												connect(result.getData(), user, false, connectCallback);
											}
										}, 3 * 1000);
									} else if (null != connectCallback) {
										connectCallback.onFailed();
									}
								} else if (null != connectCallback) {
									connectCallback.onFailed();
								}
							}
						}).execute();
					} else if (null != connectCallback) {
						connectCallback.onFailed();
					}
				}

				@Override
				public void onSuccess(String userid) {
					RongCloudEvent.getInstance().setConnectedListener();

					if (null != connectCallback) {
						connectCallback.onSuccess();
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					currentImToken = "";
					if (null != connectCallback) {
						connectCallback.onFailed();
					}
				}
			});
			// Stored before any callback fires, so a callback that clears it wins over this
			// assignment.
			currentImToken = imToken;
		}
	}

	/**
	 * Unlike logout, this keeps currentImToken, so a later connect with the same token does
	 * nothing.
	 */
	public static void disconnect() {
		if (null != RongIM.getInstance()) {
			RongIM.getInstance().disconnect();
		}
	}

	/**
	 * Clearing the token lets the next connect reconnect even with the same token.
	 */
	public static void logout() {
		RongIM.getInstance().logout();
		currentImToken = "";
	}

	public static void startChattingList(Context context) {
		if (null != RongIM.getInstance()) {
			RongIM.getInstance().startConversationList(context);
		}
	}

	public static void startPrivateChatting(Context context, String targetId, String title) {
		if (null != RongIM.getInstance()) {
			RongIM.getInstance().startPrivateChat(context, targetId, title);
		}
	}

	public static void startGroupChatting(Context context, String targetGroupId, String title) {
		if (null != RongIM.getInstance()) {
			RongIM.getInstance().startGroupChat(context, targetGroupId, title);

		}
	}

	public static void setConversationNotificationStatus(Conversation.ConversationType conversationType,
			String targetId,
			Conversation.ConversationNotificationStatus conversationNotificationStatus,
			RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
		// When the instance or its client is null, the call is skipped and the callback is never
		// invoked; the methods below behave the same way.
		if (null != RongIM.getInstance() && null != RongIM.getInstance().getRongIMClient()) {
			RongIM.getInstance().getRongIMClient()
					.setConversationNotificationStatus(conversationType, targetId, conversationNotificationStatus,
							callback);
		}
	}

	public static void getConversationNotificationStatus(Conversation.ConversationType conversationType,
			String targetId,
			RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
		if (null != RongIM.getInstance() && null != RongIM.getInstance().getRongIMClient()) {
			RongIM.getInstance().getRongIMClient()
					.getConversationNotificationStatus(conversationType, targetId, callback);
		}
	}

	public static void clearMessages(Conversation.ConversationType conversationType, String targetId,
			RongIMClient.ResultCallback<Boolean> callback) {
		if (null != RongIM.getInstance() && null != RongIM.getInstance().getRongIMClient()) {
			RongIM.getInstance().getRongIMClient().clearMessages(conversationType, targetId, callback);
		}
	}

	/**
	 * With op true the user is added to the blacklist. With op false the status is read first:
	 * removeFromBlacklist runs only for IN_BLACK_LIST, and any other status reports onSuccess
	 * directly.
	 */
	public static void addBlack(final String userId, final boolean op,
			final RongIMClient.OperationCallback callback) {
		if (null != RongIM.getInstance() && null != RongIM.getInstance().getRongIMClient()) {
			if (op) {
				RongIM.getInstance().getRongIMClient().addToBlacklist(userId, callback);
			} else {
				RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> resultCallback =
						new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
					@Override
					public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {

						if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
							RongIM.getInstance().getRongIMClient().removeFromBlacklist(userId, callback);
						} else {
							callback.onSuccess();
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {
						callback.onError(e);
					}
				};

				RongIM.getInstance().getRongIMClient().getBlacklistStatus(userId, resultCallback);
			}
		}
	}

	/**
	 * Lets callers of connect learn the outcome without handling SDK error codes.
	 */
	public static interface ConnectCallback {
		void onSuccess();

		void onFailed();
	}
}
