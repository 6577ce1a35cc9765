/*
 * Opens a chat screen from a conversation URI. The query supplies the target id and the title, and
 * the last path segment picks the conversation type. The same URI is handed to the chat fragment
 * declared in the layout, and the header's settings button opens chat settings for that target.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * 聊天页，接 rong://包名/conversation/private(group)?targetId=&title=；标题栏有聊天设置
 */
public class ConversationActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		Uri uri = getIntent().getData();
		final String targetId = uri.getQueryParameter("targetId");
		final String title = uri.getQueryParameter("title");
		// The segment is upper-cased with Locale.US so that "private" becomes PRIVATE even under a
		// Turkish locale, where the i would become a dotted capital. A segment that matches no
		// constant makes valueOf throw IllegalArgumentException.
		final Conversation.ConversationType conversationType = Conversation.ConversationType
				.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		((TextView) findViewById(R.id.header_title)).setText(title);
		findViewById(R.id.btn_chat_setting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChattingSettingRongCloundActivity.start(ConversationActivity.this, targetId, title,
						conversationType.getValue());
			}
		});
		((ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation)).setUri(uri);
	}
}
