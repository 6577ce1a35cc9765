/*
 * A list screen that searches articles by keyword and opens the tapped result. The search button
 * runs a ListLoader that queries the model, fills the list with article titles and stores the
 * returned CardLink. A list tap looks up the atom at the same position in that CardLink and opens
 * it as an article.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.ListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场搜索：按关键词搜文章，点一项打开文章
 */
public class SquareSearchActivity extends ListActivity {
	/**
	 * Intent extra key for the starting keyword.
	 */
	static final String KEYWORD = "keyword";

	/**
	 * The CardLink from the last search whose titles are in the list. It is null until a search
	 * has filled the list.
	 */
	private CardLink cardLink;

	public static void start(Activity activity, String keyword) {
		// Puts the keyword in the intent so onCreate can prefill the search box.
		activity.startActivity(new Intent(activity, SquareSearchActivity.class).putExtra(KEYWORD, keyword));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.search);
		setContentView(R.layout.square_search);
		final EditText keyword = (EditText) findViewById(R.id.edit_keyword);
		// Prefills the box only. No search runs until the button is pressed.
		keyword.setText(getIntent().getStringExtra(KEYWORD));
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(keyword.getText().toString());
			}
		});
	}

	private void search(final String keyword) {
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new ListLoader<String>(this) {
			private CardLink found;

			@Override
			protected void query(Result result) throws Exception {
				// The model search returns a CardLink. The titles are collected from its atoms in
				// index order.
				found = zhiyueModel.search(keyword);
				List<String> titles = new ArrayList<String>();
				for (int i = 0; i < found.atomSize(); i++) {
					titles.add(found.getAtom(i).getArticleTitle());
				}
				// Hands the titles to the loader's result.
				result.result = titles;
			}

			@Override
			protected ListAdapter adapter(ListActivity activity, List<String> titles) {
				// Publishes the CardLink just before the list adapter is built, so list positions
				// match the same atoms the titles came from.
				cardLink = found;
				return super.adapter(activity, titles);
			}
		}.execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes cardLink directly, because the titles were added in atom order.
		CardMetaAtom atom = cardLink.getAtom(position);
		// A false return from ArticleActivityFactory.start means the article could not be opened,
		// and an error notice is shown.
		if (!ArticleActivityFactory.start(this, ((ZhiyueApplication) getApplication()).getAppChName(), atom, true,
				true, false, true, true, atom.getArticle().getClipId(), 0)) {
			Notice.notice(this, R.string.error_article_data);
		}
	}
}
