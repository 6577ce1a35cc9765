/*
 * Shows one image from a URL passed in the intent, with the title set from the intent. When
 * CAN_SHARE is true it shows a share button that opens the app's share dialog with the intent's
 * share text.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;

/**
 * 图片查看，可分享时列出应用的分享目标
 */
public class ImgViewerActivity extends Activity {
	/**
	 * Intent extra keys read in onCreate. INDEX is not read here.
	 */
	public static final String IMAGE_URL = "image_url";
	public static final String INDEX = "index";
	public static final String TITLE = "title";
	public static final String SHARE_TEXT = "share_text";
	public static final String CAN_SHARE = "can_share";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(TITLE));
		setContentView(R.layout.img_viewer);
		// The image URL comes straight from the IMAGE_URL extra.
		ImageLoaderZhiyue.getInstance().displayImage(getIntent().getStringExtra(IMAGE_URL),
				(ImageView) findViewById(R.id.img_viewer_image));
		// The share button stays as the layout defines it unless CAN_SHARE is present and true.
		if (getIntent().getBooleanExtra(CAN_SHARE, false)) {
			View share = findViewById(R.id.img_viewer_share);
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares with the app's channel name as title and SHARE_TEXT as text. The
					// targets come from ShareTargetList.
					new ShareToSNSAction(ImgViewerActivity.this,
							((ZhiyueApplication) getApplication()).getAppChName(), getIntent().getStringExtra(SHARE_TEXT))
							.showDialog(new ShareTargetList(ImgViewerActivity.this).getAppSahreList());
				}
			});
		}
	}
}
