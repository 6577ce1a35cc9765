package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 跳蚤市场某一分类的商品
 */
public class SecondGoodsListActivity extends Activity {
	public static final String CLIP_ID = "clipId";
	public static final String TYPE_ID = "typeId";
	public static final String TYPE_NAME = "typeName";

	public static void start(Context context, String clipId, String typeId, String typeName, String keyword) {
		context.startActivity(new Intent(context, SecondGoodsListActivity.class).putExtra(CLIP_ID, clipId)
				.putExtra(TYPE_ID, typeId).putExtra(TYPE_NAME, typeName));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(TYPE_NAME));
	}
}
