/*
 * Entry screen with fixed navigation. onCreate fetches app startup data in the background. On
 * success it connects instant messaging and builds a NavPages host plus one tab per fixed clip; on
 * failure it only shows the error. Until that callback runs, navPages is null, so every lifecycle,
 * key and result forward checks it first. shownClip and navPages.curShowType together record which
 * tab's content is on screen.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingListRongCloudActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;

/**
 * 应用的入口：固定导航，每个导航页一块容器；先取应用启动数据，再按固定栏目建导航
 */
public class FixNavActivity extends FragmentActivity {
	/**
	 * Public request code for the VIP message centre.
	 */
	public static final int REQUEST_GO_VIP_MESSAGE_CENTER = 1001;

	private NavPages navPages;
	private ClipMeta shownClip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fix_nav);
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		new GenericAsyncTask<AppStartup>() {
			@Override
			protected void query(Result result) throws Exception {
				// The first argument lists the startup parts requested; the nav and fixed-nav
				// flags come from the application.
				result.result = application.getZhiyueModel().appStartup("build;version;user;navi;counts;items", false,
						application.isNav(), application.isFixNav());
			}
		}.setCallback(new GenericAsyncTask.Callback<AppStartup>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, AppStartup result, int count) {
				// On error no navigation is built, so navPages stays null and the bar has no tabs.
				if (e != null) {
					Notice.noticeException(FixNavActivity.this, e);
				} else {
					// Instant messaging connects only after the startup data arrives without
					// error.
					application.connectIm();
					initNavigation(new ArrayList<ClipMeta>(result.getFixClips()));
				}
			}
		}).execute();
	}

	/**
	 * 建导航页和导航栏，显示主导航页
	 */
	private void initNavigation(ArrayList<ClipMeta> fixClips) {
		// fixClips must not be empty, since get(0) throws IndexOutOfBoundsException otherwise. The
		// first clip is always treated as the main page.
		ClipMeta main = fixClips.get(0);
		shownClip = main;
		final MainMeta mainMeta = new MainMeta(main.getId(), main.getShowType());
		navPages = new NavPages(this, mainMeta, fixClips, 0);
		LinearLayout bar = (LinearLayout) findViewById(R.id.nav_bar);
		for (final ClipMeta clip : fixClips) {
			TextView tab = new TextView(this);
			tab.setText(clip.getName());
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Navigation.NavType type = Navigation.toNavType(clip.getColumnType());
					// Tapping the tab already on screen, meaning the same page type and the same
					// clip, calls reEntryPage instead of showing again. For example, with article
					// tabs A and B and A shown, tapping B matches the type but not the clip, so
					// B's own MainMeta is shown.
					if (type == navPages.curShowType && clip == shownClip) {
						navPages.reEntryPage();
					} else {
						navPages.show(type, argsOf(type, clip, mainMeta));
						// shownClip moves only when the show call left curShowType at this tab's
						// type, so a tap that does not switch the visible page keeps the previous
						// clip recorded.
						if (type == navPages.curShowType) {
							shownClip = clip;
						}
					}
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the bar.
			bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		Navigation.NavType mainType = navPages.getMainNavType();
		// The main page opens with the first clip's meta.
		navPages.show(mainType, mainMeta);
	}

	private static Object argsOf(Navigation.NavType type, ClipMeta clip, MainMeta mainMeta) {
		// Builds the argument each page type receives. Article pages get a MainMeta for the tapped
		// clip, the square page reuses the main clip's meta, chatting gets a list meta titled with
		// the clip name, and every other type gets the ClipMeta itself.
		switch (type) {
		case ARTICLE:
			return new MainMeta(clip.getId(), clip.getShowType());
		case SQUARE:
			return mainMeta;
		case CHATTING:
			return new ChattingListRongCloudActivity.Meta(clip.getName(), null, false);
		default:
			return clip;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (navPages != null) {
			navPages.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (navPages != null && navPages.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (navPages != null) {
			navPages.onResume();
			// 在别的页面登录了
			if (!((ZhiyueApplication) getApplication()).getZhiyueModel().getUser().isAnonymous()) {
				// Runs on every resume while the user is not anonymous, not only right after a
				// login.
				navPages.pageHandleLoginIn();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (navPages != null) {
			navPages.onPause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (navPages != null) {
			navPages.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		// The pages are torn down before the activity's own onDestroy runs.
		if (navPages != null) {
			navPages.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The pages get their finish call before the activity itself finishes.
		if (navPages != null) {
			navPages.finish();
		}
		super.finish();
	}
}
