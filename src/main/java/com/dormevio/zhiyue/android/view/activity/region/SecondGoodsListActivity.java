package com.dormevio.zhiyue.android.view.activity.region;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.sub.SecondHandNormalViewHolder;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * 跳蚤市场某一分类的商品，用跳蚤市场列表的样式
 */
public class SecondGoodsListActivity extends ListActivity {
	public static final String CLIP_ID = "clipId";
	public static final String TYPE_ID = "typeId";
	public static final String TYPE_NAME = "typeName";

	private CardLink goods;

	public static void start(Context context, String clipId, String typeId, String typeName, String keyword) {
		context.startActivity(new Intent(context, SecondGoodsListActivity.class).putExtra(CLIP_ID, clipId)
				.putExtra(TYPE_ID, typeId).putExtra(TYPE_NAME, typeName));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(TYPE_NAME));
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		new GenericAsyncTask<CardLink>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = application.getZhiyueModel().querySecondGoods(getIntent().getStringExtra(CLIP_ID),
						getIntent().getStringExtra(TYPE_ID));
			}
		}.setCallback(new GenericAsyncTask.Callback<CardLink>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, CardLink result, int action) {
				if (e != null) {
					Notice.noticeException(SecondGoodsListActivity.this, e);
					return;
				}
				goods = result;
				setListAdapter(new BaseAdapter() {
					@Override
					public int getCount() {
						return goods.atomSize();
					}

					@Override
					public Object getItem(int position) {
						return goods.getAtom(position);
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						if (convertView == null) {
							convertView = View.inflate(SecondGoodsListActivity.this, R.layout.secondhand_item, null);
							convertView.setTag(new SecondHandNormalViewHolder(convertView, SecondGoodsListActivity.this));
						}
						((SecondHandNormalViewHolder) convertView.getTag()).setData(goods.getAtom(position));
						return convertView;
					}
				});
			}
		}).execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (!ArticleActivityFactory.start(this, ((ZhiyueApplication) getApplication()).getAppChName(),
				goods.getAtom(position), true, true, false, true, true, getIntent().getStringExtra(CLIP_ID), 0)) {
			Notice.notice(this, R.string.error_article_data);
		}
	}
}
