/*
 * Runs a grid of chosen images for a post, with an add cell at the end while there is room.
 * Tapping the add cell opens PictureDialogBuilder with the current images. The picked images come
 * back through onActivityResult, which the host activity must forward. They are appended up to
 * maxCount, and setGridList redraws the grid and the count text. The shared images list is the
 * single source for the adapter, the dialog and getImages.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页的图片格子：已选的图片，末尾是添加按钮
 */
public class GridImagesUploadController {
	private final Activity activity;
	private final GridView gridView;
	private final TextView noticeView;
	private final int maxCount;
	private final PictureDialogController pictureDialogController;
	/**
	 * Holds the images in display order, never more than maxCount entries.
	 */
	private final List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// The extra cell is the add button. With maxCount 9, three images give 4 cells. Nine
			// images give 9 cells and no add button.
			return images.size() < maxCount ? images.size() + 1 : images.size();
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no item and returns null.
			return position < images.size() ? images.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is made for every position. convertView is not reused, so a recycled add
			// cell cannot keep a stale click listener.
			ImageView view = new ImageView(activity);
			// 80dp converted to pixels, the same math as DensityUtil without the rounding.
			int size = (int) (80 * activity.getResources().getDisplayMetrics().density);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (position < images.size()) {
				ImageLoaderZhiyue.getInstance().displayImage("file://" + images.get(position).getPath(), view);
			} else {
				view.setImageResource(R.drawable.ico_add_image);
				view.setContentDescription("添加图片");
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the current images and limit so the picture controller can merge
						// a gallery pick with them and cap the total.
						new PictureDialogBuilder(activity, pictureDialogController).show(false, maxCount, images);
					}
				});
			}
			return view;
		}
	};

	public GridImagesUploadController(Activity activity, GridView gridView, TextView noticeView, int maxCount,
			SystemManagers systemManager, int takePictureFlag, int peekPictureFlag) {
		this.activity = activity;
		this.gridView = gridView;
		this.noticeView = noticeView;
		this.maxCount = maxCount;
		this.pictureDialogController = new PictureDialogController(activity, systemManager, takePictureFlag,
				peekPictureFlag);
		// The adapter is attached once. Later changes reach the grid only through setGridList.
		gridView.setAdapter(adapter);
	}

	/**
	 * Does not refresh the grid. Call setGridList afterwards to show the new images and count.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<ImageDraftImpl> picked = pictureDialogController.onActivityResult(requestCode, resultCode, data);
		if (picked != null) {
			for (ImageDraftImpl image : picked) {
				// Null entries, from failed reads or a missing photo, are skipped. Anything past
				// maxCount is dropped.
				if (image != null && images.size() < maxCount) {
					images.add(image);
				}
			}
		}
	}

	/**
	 * @param refresh 是否立即刷新格子
	 */
	public void clearImages(boolean refresh) {
		images.clear();
		if (refresh) {
			// When refresh is false, the grid and count text keep showing old data until
			// setGridList is called.
			setGridList();
		}
	}

	public void setGridList() {
		adapter.notifyDataSetChanged();
		// The notice string is formatted with the current count and the limit.
		noticeView.setText(activity.getString(R.string.add_img_notice, images.size(), maxCount));
	}

	public boolean isEmpty() {
		return images.isEmpty();
	}

	public List<ImageDraftImpl> getImages() {
		// Returns the live list, so a caller's edits change what the grid shows.
		return images;
	}
}
