/*
 * Shows one clip in its own screen. start packs the clip id, show type name and title into the
 * intent, and onCreate rebuilds a MainMeta from them and drives a MainActivityController over a
 * bare FrameLayout.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;

/**
 * 单独打开的一个栏目
 */
public class MainActivity extends Activity {
	static final String CLIP_ID = "clipId";
	static final String SHOW_TYPE = "showType";
	static final String TITLE = "title";

	public static void start(Context context, String clipId, CardLink.ShowType showType, String title) {
		// The show type travels as its enum name and is read back with valueOf, so it must be a
		// non-null ShowType.
		context.startActivity(new Intent(context, MainActivity.class).putExtra(CLIP_ID, clipId)
				.putExtra(SHOW_TYPE, showType.name()).putExtra(TITLE, title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(TITLE));
		FrameLayout root = new FrameLayout(this);
		setContentView(root);
		MainActivityController controller = new MainActivityController(this, root, 0);
		MainMeta meta = new MainMeta(getIntent().getStringExtra(CLIP_ID),
				CardLink.ShowType.valueOf(getIntent().getStringExtra(SHOW_TYPE)));
		// onCreate stores the meta in the controller, and reload then builds the list and starts
		// loading. A request code base of 0 gives the controller's menu codes 1 through 8.
		controller.onCreate(savedInstanceState, meta);
		controller.reload(meta);
	}
}
