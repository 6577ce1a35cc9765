/*
 * Holds the views of one feed row, so a row can be filled without looking up its views again. The
 * fields are public and are assigned by the code that inflates the row.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.commen.GenericListController;

/**
 * 首页信息流的一项
 */
public class PortalItemHolderView extends GenericListController.BaseHolderView {
	public LinearLayout lay_images;
	public FrameLayout frame;
	public ImageView img;
	public TextView text_images_count;
	public FrameLayout lay_user_avatar;
	public TextView text_user_name;
	public TextView text_clip_name;
	public ImageView image_user_avatar;
	public TextView text_comments_count;
	public TextView text_title;
	public TextView text_pin;
	public TextView text_share;
}
