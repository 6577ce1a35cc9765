/*
 * Lets the user pick a region. A ListLoader fills the list from the model's region query. A tap
 * stores the chosen region id on the current user, raises the application's region-changed flag,
 * and returns RESULT_OK. Callers open it through startForResult so they receive that result.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.Region;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.ayncio.ListLoader;

/**
 * 选择所在的分区：选中的分区记在当前用户上，首页随之重新加载
 */
public class PortalRegionListActivity extends ListActivity {
	/**
	 * Intent extra keys filled by startForResult.
	 */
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
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new ListLoader<Region>(this) {
			@Override
			protected void query(Result result) throws Exception {
				// The model's region list becomes the loader's result for this list.
				result.result = zhiyueModel.queryRegions();
			}
		}.execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		// The cast holds because the list is filled with Region items by the loader above.
		application.getZhiyueModel().getUser().setRegion(((Region) l.getItemAtPosition(position)).getId());
		// Set before finish so the flag is already raised when the caller handles RESULT_OK.
		application.setRegionChanged(true);
		setResult(RESULT_OK);
		finish();
	}
}
