/*
 * Feeds a grid with the clips of one page of a ClipMetaPage. The layout, sizes, icons,
 * backgrounds, counts and click action all come from a shared MenuAdapterContext. Each cell is
 * inflated fresh, sized to the context's item size, and opens its clip as remote when tapped.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.navigation.controller.ClipMetaPage;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;

/**
 * 菜单的一页栏目格子：图标、名称、新内容数，点击打开栏目
 */
public class SplitMenuAdapter extends BaseAdapter {
	private final MenuAdapterContext context;
	private final ClipMetaPage clips;
	private final int pageIndex;

	public SplitMenuAdapter(MenuAdapterContext context, ClipMetaPage clips, int pageIndex) {
		this.context = context;
		this.clips = clips;
		this.pageIndex = pageIndex;
	}

	@Override
	public int getCount() {
		// The page is read again on every call, so a changed clip list shows after
		// notifyDataSetChanged.
		return clips.getPage(pageIndex).size();
	}

	@Override
	public ClipMeta getItem(int position) {
		return clips.getPage(pageIndex).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClipMeta clip = getItem(position);
		// convertView is not reused; every call inflates a new view.
		View view = context.getInflater().inflate(context.getResIds().getLayoutId(), parent, false);
		view.setLayoutParams(new AbsListView.LayoutParams(context.getItemSize().getWidth(),
				context.getItemSize().getHeight()));
		int[] bgs = context.getBgResIds();
		// Backgrounds repeat by position. With two ids, positions 0, 2 and 4 take the first and
		// positions 1 and 3 take the second, and the same rule picks the icon below.
		view.setBackgroundResource(bgs[position % bgs.length]);
		ImageView img = (ImageView) view.findViewById(R.id.nav_grid_item_img);
		int[] imgs = context.getImgResIds();
		img.setImageResource(imgs[position % imgs.length]);
		img.getLayoutParams().width = context.getImgSize().getWidth();
		((TextView) view.findViewById(R.id.nav_grid_clip_name)).setText(clip.getName());
		// A count of zero or less hides the badge; a count of 3 shows 3.
		int count = context.getAppCountsManager().getCount(clip.getId());
		TextView countView = (TextView) view.findViewById(R.id.nav_grid_item_count);
		countView.setText(String.valueOf(count));
		countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clip is captured per cell, so each tap opens the clip shown in that cell.
				context.getMenuAction().gotoClip(clip, true);
			}
		});
		return view;
	}
}
