package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;

/**
 * 图片查看
 */
public class ImgViewerActivity extends Activity {
	public static final String IMAGE_URL = "image_url";
	public static final String TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(TITLE));
		ImageView image = new ImageView(this);
		setContentView(image);
		ImageLoaderZhiyue.getInstance().displayImage(getIntent().getStringExtra(IMAGE_URL), image);
	}
}
