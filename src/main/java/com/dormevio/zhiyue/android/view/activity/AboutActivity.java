/*
 * Shows the about screen with a header title, the about text, the version and a QR code. isPortal
 * is taken from the base app params' type and chooses between the application's portal data (app
 * params, about text, model, share maker, version code) and its base data. onCreate fills in the
 * text, creates the image fetcher and then calls displayVersionName and displayQr. The QR image
 * loads at once when share text is already held by the model; otherwise it loads through
 * AppShareTextLoader and its callback.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.AppShareTextLoader;

/**
 * 关于我们
 *
 */
public class AboutActivity extends FrameActivity implements FrameActivity.FrameHeader1btn {

	private static final String TAG = "AboutActivity";

	protected ZhiyueScopedImageFetcher imageFetcher = null;

	private ImageView qrImage;
	private AppShareMaker appShareMaker;
	/**
	 * Set once in onCreate before any other use; each later branch reads it.
	 */
	private boolean isPortal = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		if ( application.getBaseAppParams().appType().equals(AppParams.AppType.PORTAL ) )
			isPortal = true;
		// appShareMaker gives displayQr and its click handlers the QR image URL and the remote
		// image.
		appShareMaker = isPortal ? application.getAppShareMaker() : application.getBaseAppShareMaker();

		super.initHeader1Btn(R.string.title_activity_about,
				R.drawable.ico_arrowleft);
		String appChName = null;
		if ( isPortal )
			appChName = application.getAppParams().appChName();
		else
			appChName = application.getBaseAppParams().appChName();
		super.setHeaderTitle("关于" + appChName);
		String aboutText ;
		if ( isPortal )
			aboutText = application.getAboutText();
		else
			aboutText = application.getBaseAboutText();
		Log.d(TAG, aboutText);
		TextView tv = (TextView) findViewById(R.id.about_text);
		tv.setText(aboutText);

		super.initSlidingMenu();

		// Has to come before displayQr, which calls imageFetcher.loadImage.
		this.imageFetcher = application.createScopedImageFetcher();

		this.displayVersionName();
		this.displayQr();
	}

	private void displayVersionName() {
		String v = "";
		String fullv = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);

			String package_version = info.versionName;
			// Builds package name, app id (portal only, with no separator), then versionName and
			// version code; for example package "com.x", id "12", versionName "1.2.3", code 45
			// gives "com.x12, 完整版本号：1.2.3(45)".
			fullv = getPackageName()+ (isPortal?((ZhiyueApplication) getApplication()).getAppId():"")  + ", 完整版本号：" + package_version
					+ "("
					+ (isPortal?((ZhiyueApplication) getApplication()).getVersionCode():((ZhiyueApplication) getApplication()).getBaseVersionCode())
					+ ")";
			v = "v " + StringUtils.formatVersion(package_version);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, both strings stay empty and both views show empty text.
			e.printStackTrace();
		}

		final TextView tv = (TextView) findViewById(R.id.version);
		tv.setText(v);

		final TextView fullv1=(TextView) findViewById(R.id.full_version);
		fullv1.setText(fullv);

		// Tapping the short version makes the full version visible; nothing here hides it again.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fullv1.setVisibility(View.VISIBLE);
			}
		});
	}

	private void displayQr() {
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		AppShareText appShareText;
		if ( isPortal )
			appShareText =  application.getZhiyueModel().getAppShareText();
		else
			appShareText =  application.getBaseZhiyueModel().getAppShareText();
		qrImage = (ImageView) findViewById(R.id.logo);
		// appShareText is used only for its weibo text passed to the image viewer; both image URLs
		// come from appShareMaker.appInfo.
		if ( null != appShareText ) {
			String imageUrl = appShareMaker.appInfo.appQrImage;

			imageFetcher.loadImage(imageUrl, qrImage);
			// Final copy so the click listener can read it.
			final AppShareText t = appShareText;
			qrImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ImgViewerActivityFactory.start(AboutActivity.this,
							appShareMaker.appInfo.imageRemote,
							"0", "应用二维码",
							t.getWeibo(),
							true);
				}
			});
		} else {
			(new AppShareTextLoader(isPortal?application.getZhiyueModel():application.getBaseZhiyueModel()))
					.setCallback(new AppShareTextLoader.Callback() {
						@Override
						public void handle(final AppShareText text) {
							// When the loader returns null, the QR image is not loaded and gets no
							// click handler.
							if (null != text) {
								imageFetcher.loadImage(appShareMaker.appInfo.appQrImage, qrImage);
								qrImage.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										ImgViewerActivityFactory.start(
												AboutActivity.this,
												appShareMaker.appInfo.imageRemote,
												"0", "应用二维码",
												text.getWeibo(),
												true);
									}
								});
							}
						}
					}).execute();
		}
	}
}
