/*
 * Chat list host screen. It recovers its Meta from saved state or the launch intent, falls back to
 * a default title, and hands setup, resume, state saving and teardown to
 * ChattingTaskListActivityController. If the controller's onCreate rejects the start, the screen
 * finishes before onResume is called.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dormevio.zhiyue.android.R;

import java.io.Serializable;

/**
 * 聊天列表页，也接 rong://包名/conversationlist；带对方id时直接打开与其的聊天
 */
public class ChattingListRongCloudActivity extends FragmentActivity {

	/**
	 * 页面参数：标题，要直接打开的聊天对象
	 */
	public static class Meta implements Serializable {
		/**
		 * Meta travels whole as a Serializable extra and in saved state, so every field must stay
		 * serializable.
		 */
		private static final long serialVersionUID = 1L;
		public final String title;
		public final String targetId;
		private final boolean group;

		public Meta(String title, String targetId, boolean group) {
			this.title = title;
			this.targetId = targetId;
			this.group = group;
		}

		public boolean isGroup() {
			return group;
		}
	}

	private ChattingTaskListActivityController controller;

	public static void start(Activity activity, Meta meta) {
		activity.startActivity(new Intent(activity, ChattingListRongCloudActivity.class)
				.putExtra(ChattingActivityFactory.META, meta));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting_list);
		// Saved state takes priority over the intent, so a recreated screen uses its saved Meta;
		// if none is found, the default below applies.
		Meta meta = (Meta) (savedInstanceState != null ? savedInstanceState
				.getSerializable(ChattingActivityFactory.META) : getIntent()
				.getSerializableExtra(ChattingActivityFactory.META));
		if (meta == null) {
			meta = new Meta(getString(R.string.chatting_list_title), null, false);
		}
		controller = new ChattingTaskListActivityController(this);
		controller.setNeedSlideMenu(false);
		// When the controller reports failure, finish runs and the return skips onResume.
		if (!controller.onCreate(savedInstanceState, meta)) {
			finish();
			return;
		}
		// The second argument tells the controller whether the screen is being recreated from
		// saved state.
		controller.onResume(meta, savedInstanceState != null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}
}
