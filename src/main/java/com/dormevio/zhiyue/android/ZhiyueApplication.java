/*
 * In onCreate, builds the shared objects the rest of the app fetches: parameters, API and data
 * model, message checker, user settings, system managers, image loader and chat client. It also
 * tracks created activities so doubleBack can finish them all. When the user changes, it clears
 * cached images and connects or logs out of chat. The session, draft manager and share maker are
 * created on first request.
 */
package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.NewMessageChecker;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.DataStatistics.DataStatistic;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 知悦应用：创建并提供数据模型、应用参数、用户设置和图片加载
 */
public class ZhiyueApplication extends Application {
	/**
	 * Set in onCreate, so it is null before the application is created.
	 */
	public static ZhiyueApplication instance;

	private AppParams appParams;
	private ZhiyueModel zhiyueModel;
	private UserSettings userSettings;
	private SystemManagers systemManager;
	private AppShareMaker appShareMaker;
	private NewMessageChecker newMessageChecker;
	private DraftManager draftManager;
	/**
	 * Created together with the application object, before onCreate runs, unlike the fields built
	 * there.
	 */
	private final DataStatistic dataStatistic = new DataStatistic();
	/**
	 * Kept in memory only, so it is false again after the process restarts.
	 */
	private boolean regionChanged = false;
	private QQSession qqSession;
	/**
	 * Holds each activity from its created callback to its destroyed callback.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ZhiyueApplication getApplication() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appParams = new AppParams(this);
		// The API takes appParams, so appParams must exist before it; likewise the model must
		// exist before the message checker that takes it.
		zhiyueModel = new ZhiyueModel(new ZhiyueApi(appParams));
		newMessageChecker = new NewMessageChecker(zhiyueModel);
		userSettings = new UserSettings(this);
		systemManager = new SystemManagers(this);
		ImageLoaderZhiyue.init(this);
		RongCloudWrapper.init(this, false);
		// Only the created and destroyed callbacks do work, and they maintain the activities list.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * 连按两次返回：退出应用，关掉所有页面
	 */
	public void doubleBack() {
		// Iterating over a copy keeps the loop intact if the destroy callback removes entries from
		// the list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	public ZhiyueApplication getAppContext() {
		return this;
	}

	/**
	 * Synchronized, so concurrent first calls create a single session.
	 */
	public synchronized QQSession getQqSession() {
		if (qqSession == null) {
			qqSession = new QQSession(this);
		}
		return qqSession;
	}

	public String qqKey() {
		return getString(R.string.qq_key);
	}

	public AppParams getAppParams() {
		return appParams;
	}

	/**
	 * The getBase variants return the same objects as their plain counterparts.
	 */
	public AppParams getBaseAppParams() {
		return appParams;
	}

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}

	public ZhiyueModel getBaseZhiyueModel() {
		return zhiyueModel;
	}

	public AppShareMaker getAppShareMaker() {
		if (appShareMaker == null) {
			// With apiUrl "A" and appId "7", the address is "A/app/7/qr.png", used for both
			// AppInfo arguments; because the maker is cached, later URL changes are ignored.
			String qrImage = appParams.apiUrl() + "/app/" + appParams.appId() + "/qr.png";
			appShareMaker = new AppShareMaker(new AppShareMaker.AppInfo(qrImage, qrImage));
		}
		return appShareMaker;
	}

	public AppShareMaker getBaseAppShareMaker() {
		return getAppShareMaker();
	}

	public String getAppChName() {
		return appParams.appChName();
	}

	public DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	public boolean isAppStartupSuccess() {
		return zhiyueModel.isAppStartupSuccess();
	}

	public int getFixNavType() {
		// Enum ordinal: NORMAL gives 0 and DISTRICT gives 1.
		return appParams.fixNavType().ordinal();
	}

	public boolean isRegionChanged() {
		return regionChanged;
	}

	public void setRegionChanged(boolean regionChanged) {
		this.regionChanged = regionChanged;
	}

	/**
	 * @return 返回键是否直接退出，否则要连按两次
	 */
	public boolean finishOnBack() {
		return getResources().getBoolean(R.bool.finish_on_back);
	}

	/**
	 * 退出应用
	 */
	public void finish(Activity activity) {
		activity.finish();
	}

	public String getAboutText() {
		return getString(R.string.about_text);
	}

	public String getBaseAboutText() {
		return getAboutText();
	}

	public String getAppId() {
		return appParams.appId();
	}

	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 if this package's own info cannot be found.
			return 0;
		}
	}

	public int getBaseVersionCode() {
		return getVersionCode();
	}

	public boolean isNav() {
		return getResources().getBoolean(R.bool.is_nav);
	}

	public boolean isFixNav() {
		return getResources().getBoolean(R.bool.is_fix_nav);
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}

	public SystemManagers getSystemManager() {
		return systemManager;
	}

	public synchronized DraftManager getDraftManager() {
		if (draftManager == null) {
			draftManager = new DraftManager(this);
		}
		return draftManager;
	}

	public NewMessageChecker getNewMessageChecker() {
		return newMessageChecker;
	}

	public DataStatistic getDataStatistic() {
		return dataStatistic;
	}

	public boolean showAd() {
		return appParams.showAd();
	}

	public AppParams.AdType getAdType() {
		return appParams.adType();
	}

	/**
	 * 记下栏目最后更新的时间
	 */
	public void restoreLastUpdateTimes(LastUpdateTime lastUpdateTime) {
		// Stores the time under the clip id in the "last_update_times" preferences; commit writes
		// synchronously before returning.
		getSharedPreferences("last_update_times", MODE_PRIVATE).edit()
				.putLong(lastUpdateTime.getClipId(), lastUpdateTime.getTime()).commit();
	}

	public ZhiyueScopedImageFetcher createScopedImageFetcher() {
		return new ZhiyueScopedImageFetcher();
	}

	/**
	 * 当前用户变化：清掉上一个用户在内存中的图片；登录后连接聊天，退出后注销聊天
	 */
	public void onUserChanged() {
		// The memory cache is cleared first, so images from the previous user are not reused.
		ImageLoader.getInstance().clearMemoryCache();
		newMessageChecker.onAppCountChange();
		// Anonymous users are logged out of chat; other users connect with their token through
		// connectIm.
		if (zhiyueModel.getUser().isAnonymous()) {
			RongCloudWrapper.logout();
		} else {
			connectIm();
		}
	}

	/**
	 * 用当前用户的聊天令牌连接聊天，没有令牌时不连
	 */
	public void connectIm() {
		User user = zhiyueModel.getUser();
		// No connection is made unless the token is non-blank.
		if (StringUtils.isNotBlank(user.getImToken())) {
			RongCloudWrapper.connect(user.getImToken(), user, null);
		}
	}
}
