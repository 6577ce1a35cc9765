package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.Region;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * 选择所在的分区：选中的分区记在当前用户上，首页随之重新加载
 */
public class PortalRegionListActivity extends ListActivity {
	static final String REGION_ID = "regionId";
	static final String TITLE = "title";

	private Region[] regions;

	public static void startForResult(Activity activity, int requestCode, String regionId, String title) {
		activity.startActivityForResult(new Intent(activity, PortalRegionListActivity.class)
				.putExtra(REGION_ID, regionId).putExtra(TITLE, title), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择分区");
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		new GenericAsyncTask<Region[]>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = application.getZhiyueModel().queryRegions();
			}
		}.setCallback(new GenericAsyncTask.Callback<Region[]>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, Region[] result, int action) {
				if (e != null) {
					Notice.noticeException(PortalRegionListActivity.this, e);
					return;
				}
				regions = result;
				String[] names = new String[result.length];
				for (int i = 0; i < result.length; i++) {
					names[i] = result[i].getName();
				}
				setListAdapter(new ArrayAdapter<String>(PortalRegionListActivity.this,
						android.R.layout.simple_list_item_1, names));
			}
		}).execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		application.getZhiyueModel().getUser().setRegion(regions[position].getId());
		application.setRegionChanged(true);
		setResult(RESULT_OK);
		finish();
	}
}
