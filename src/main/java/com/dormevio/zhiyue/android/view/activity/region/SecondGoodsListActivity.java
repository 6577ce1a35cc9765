/*
 * Lists the goods in one flea-market category. The title comes from the type-name extra. A
 * ListLoader queries the model with the clip and type extras and copies the returned card's atoms
 * into a list. An ArrayAdapter then draws each atom on the secondhand_item layout through
 * SecondHandNormalViewHolder. A tap opens the article through ArticleActivityFactory, and a notice
 * appears when that cannot start.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.sub.SecondHandNormalViewHolder;
import com.dormevio.zhiyue.android.view.ayncio.ListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳蚤市场某一分类的商品，用跳蚤市场列表的样式
 */
public class SecondGoodsListActivity extends ListActivity {
	/**
	 * Extra keys written by start and read back in onCreate and onListItemClick.
	 */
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
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new ListLoader<CardMetaAtom>(this) {
			@Override
			protected void query(Result result) throws Exception {
				// The clip and type ids are read again from the intent each time the query runs.
				CardLink goods = zhiyueModel.querySecondGoods(getIntent().getStringExtra(CLIP_ID),
						getIntent().getStringExtra(TYPE_ID));
				List<CardMetaAtom> atoms = new ArrayList<CardMetaAtom>();
				// Copies the card's atoms in index order into a List, which ArrayAdapter needs; a
				// card with 3 atoms yields rows 0 to 2.
				for (int i = 0; i < goods.atomSize(); i++) {
					atoms.add(goods.getAtom(i));
				}
				result.result = atoms;
			}

			@Override
			protected ListAdapter adapter(ListActivity activity, List<CardMetaAtom> atoms) {
				return new ArrayAdapter<CardMetaAtom>(activity, R.layout.secondhand_item, atoms) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// A fresh row is inflated and given a holder in its tag only when nothing
						// is recycled, and a recycled row keeps the holder it already has.
						if (convertView == null) {
							convertView = View.inflate(getContext(), R.layout.secondhand_item, null);
							convertView.setTag(new SecondHandNormalViewHolder(convertView, getContext()));
						}
						((SecondHandNormalViewHolder) convertView.getTag()).setData(getItem(position));
						return convertView;
					}
				};
			}
		}.execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// start returns false when it cannot open the atom, and only then is the article-data
		// error shown; the clip id from the intent is passed along.
		if (!ArticleActivityFactory.start(this, ((ZhiyueApplication) getApplication()).getAppChName(),
				(CardMetaAtom) l.getItemAtPosition(position), true, true, false, true, true,
				getIntent().getStringExtra(CLIP_ID), 0)) {
			Notice.notice(this, R.string.error_article_data);
		}
	}
}
