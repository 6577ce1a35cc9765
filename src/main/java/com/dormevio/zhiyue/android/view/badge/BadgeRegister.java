package com.dormevio.zhiyue.android.view.badge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;

/**
 * 角标：个人中心的未读消息数，随计数变化；返回的监听在页面销毁时移除
 */
public class BadgeRegister {
	public static AppCountsManager.Listener resisterUserCenterMessage(Activity activity, final Button badge) {
		final AppCountsManager counts = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel()
				.getAppCountsManager();
		// Shows the current count at once, because the listener only covers later changes.
		show(counts, badge);
		final Handler handler = new Handler(Looper.getMainLooper());
		return counts.addListener(new AppCountsManager.Listener() {
			@Override
			public void onCountsChanged() {
				// Posted to the main looper so the button is touched on the UI thread whatever
				// thread reports the change.
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(counts, badge);
					}
				});
			}
		});
	}

	private static void show(AppCountsManager counts, Button badge) {
		int count = counts.getCount(AppCountsManager.MESSAGES);
		badge.setText(String.valueOf(count));
		// Hidden at zero or below, shown for positive counts.
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
