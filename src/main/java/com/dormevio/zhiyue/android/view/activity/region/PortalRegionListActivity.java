package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 选择所在的分区
 */
public class PortalRegionListActivity extends Activity {
	static final String REGION_ID = "regionId";
	static final String TITLE = "title";

	public static void startForResult(Activity activity, int requestCode, String regionId, String title) {
		activity.startActivityForResult(new Intent(activity, PortalRegionListActivity.class)
				.putExtra(REGION_ID, regionId).putExtra(TITLE, title), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择分区");
	}
}
