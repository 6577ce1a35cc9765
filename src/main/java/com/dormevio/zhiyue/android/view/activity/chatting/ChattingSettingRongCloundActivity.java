/*
 * Shows chat settings for one RongCloud conversation: a clear-messages action, a do-not-disturb
 * switch and, for group conversations only, a member-list entry. start packs the target id, title
 * and conversation type into the Intent, and onCreate reads them back. The switch stays disabled
 * until RongCloudWrapper reports the current notification status. Toggling it goes through
 * doNotificationStatus, and clearing goes through a confirm dialog. The cleaned flag is kept
 * across instance-state saves and decides which result finish hands back to the caller.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ChattingSettingRongCloundActivity extends FrameActivityBase {

	static final String TARGETID = "TARGETID";
	static final String CONVERSATIONTYPE = "CONVERSATIONTYPE";
	static final String TITLE = "TITLE";

	/**
	 * conversationType is the int value of a Conversation.ConversationType; onCreate turns it back
	 * into the enum with setValue.
	 */
	public static void start(Activity activity, String targetId,
							 String title, int conversationType) {
		Intent i = new Intent(activity, ChattingSettingRongCloundActivity.class);
		i.putExtra(TARGETID, targetId);
		i.putExtra(TITLE, title);
		i.putExtra(CONVERSATIONTYPE, conversationType);
		activity.startActivity(i);
	}

	static final String CLEANED = "CLEANED";

	/**
	 * Restored from saved state under the CLEANED key and turned into the activity result in
	 * finish.
	 */
	private boolean cleaned = false;

	String mTargetId = "";

	/**
	 * This default only holds until onCreate replaces it with the type from the Intent.
	 */
	Conversation.ConversationType mConversationType = Conversation.ConversationType.PRIVATE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_setting);
		initSlidingMenu(false);
		((TextView) findViewById(R.id.text_header_title))
				.setText(R.string.chatting_setting);
		findViewById(R.id.header_progress).setVisibility(View.GONE);

		// 清理消息
		((TextView)findViewById(R.id.msg_clean).findViewById(R.id.text_action_name)).setText(R.string.message_clean);

		((TextView)findViewById(R.id.member_view).findViewById(R.id.text_action_name)).setText(R.string.group_members_list);

		// Saved state exists only when the activity is recreated, so on a first launch cleaned
		// stays false.
		if (savedInstanceState != null) {
			cleaned = savedInstanceState.getBoolean(CLEANED, false);
		}

		mTargetId = getIntent().getStringExtra(TARGETID);
		// If the extra is missing, the value of PRIVATE is used, so the screen treats the
		// conversation as private.
		int iConversationType = getIntent().getIntExtra(CONVERSATIONTYPE, Conversation.ConversationType.PRIVATE.getValue());
		mConversationType = Conversation.ConversationType.setValue(iConversationType);
		final String title = getIntent().getStringExtra(TITLE);

		// 在获取到免打扰状态之前禁用开关
		((CheckBox) findViewById(R.id.push_switch)).setEnabled(false);

		findViewById(R.id.msg_clean).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showClearDialog();
					}
				});

		// A checked switch means do-not-disturb, so any status other than NOTIFY checks it. The
		// click listener is attached only once the status is known. On error the switch stays
		// disabled and only a notice is shown.
		RongCloudWrapper.getConversationNotificationStatus(mConversationType, mTargetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>(){
			@Override
			public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
				((CheckBox) findViewById(R.id.push_switch)).setChecked(!conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.NOTIFY));
				((CheckBox) findViewById(R.id.push_switch)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doNotificationStatus(((CheckBox)v).isChecked());
					}
				});
				((CheckBox) findViewById(R.id.push_switch)).setEnabled(true);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Notice.notice(getActivity(), R.string.get_fail);
			}
		});

		// Only GROUP conversations get a tappable member list; every other type hides the row.
		if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
			// 群成员信息
			findViewById(R.id.member_view)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							GroupPeopleInfoActivityFactory.start(
									getActivity(), mTargetId, title);
						}
					});

		}else {
			findViewById(R.id.member_view).setVisibility(View.GONE);
		}

	}

	/**
	 * Confirming disables the clean row for the duration of the clear call so it cannot be started
	 * twice. The row is enabled again on both success and error.
	 */
	private void showClearDialog(){
		CuttDialog.createDeleteDialog(getActivity(), getLayoutInflater(),
				getString(R.string.msg_clear), "", getString(R.string.msg_clear_confirm),
				getString(R.string.msg_clear_cancel), new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						findViewById(R.id.msg_clean).setEnabled(false);
						RongCloudWrapper.clearMessages(mConversationType, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
							@Override
							public void onSuccess(Boolean aBoolean) {
								findViewById(R.id.msg_clean).setEnabled(true);
								Notice.notice(getActivity(), R.string.action_success);
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								findViewById(R.id.msg_clean).setEnabled(true);
								Notice.notice(getActivity(), R.string.action_fail);
							}
						});
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(CLEANED, cleaned);
	}

	/**
	 * The result must be set before super.finish so the calling activity receives it: RESULT_OK
	 * when cleaned is true, otherwise RESULT_CANCELED.
	 */
	@Override
	public void finish() {
		if (cleaned)
			setResult(RESULT_OK);
		else
			setResult(RESULT_CANCELED);
		super.finish();
	}

	/**
	 * notificationStatus is the checkbox state after the click: true sends DO_NOT_DISTURB and
	 * false sends NOTIFY. The outcome is reported only as a notice.
	 */
	private void doNotificationStatus(boolean notificationStatus) {
		Conversation.ConversationNotificationStatus not = Conversation.ConversationNotificationStatus.NOTIFY;
		if( notificationStatus)
			not = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
		RongCloudWrapper.setConversationNotificationStatus(mConversationType, mTargetId, not, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
			@Override
			public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
				Notice.notice(getActivity(), R.string.action_success);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Notice.notice(getActivity(), R.string.action_fail);
			}
		});
	}
}
