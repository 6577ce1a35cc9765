/*
 * Gathers, through setters, everything the menu grid adapters read: the inflater, layout ids, icon
 * and background arrays, cell and image sizes, the menu action and the counts manager. Nothing is
 * set by default, so each getter returns null until its setter has run. Every value
 * SplitMenuAdapter reads must be set before its getView runs.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

import android.content.Context;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

/**
 * 菜单格子所需的环境：布局、图标、背景、大小、动作和计数
 */
public class MenuAdapterContext {
	private Context context;
	private IMenuAction menuAction;
	private LayoutInflater inflater;
	private ItemResIds resIds;
	private int[] imgResIds;
	private int[] bgResIds;
	private ItemSize itemSize;
	private ImageSize imgSize;
	private boolean forceDefaultIm;
	private AppCountsManager appCountsManager;
	private ZhiyueModel zhiyueModel;

	public void setContext(Context context) {
		this.context = context;
	}

	public IMenuAction getMenuAction() {
		return menuAction;
	}

	public void setMenuAction(IMenuAction menuAction) {
		this.menuAction = menuAction;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public ItemResIds getResIds() {
		return resIds;
	}

	public void setResIds(ItemResIds resIds) {
		this.resIds = resIds;
	}

	/**
	 * The arrays are stored as given and must not be empty, because the adapter indexes them by
	 * position modulo their length.
	 */
	public int[] getImgResIds() {
		return imgResIds;
	}

	public void setImgResIds(int[] imgResIds) {
		this.imgResIds = imgResIds;
	}

	public int[] getBgResIds() {
		return bgResIds;
	}

	public void setBgResIds(int[] bgResIds) {
		this.bgResIds = bgResIds;
	}

	public ItemSize getItemSize() {
		return itemSize;
	}

	public void setItemSize(ItemSize itemSize) {
		this.itemSize = itemSize;
	}

	public ImageSize getImgSize() {
		return imgSize;
	}

	public void setImgSize(ImageSize imgSize) {
		this.imgSize = imgSize;
	}

	public void setForceDefaultIm(boolean forceDefaultIm) {
		this.forceDefaultIm = forceDefaultIm;
	}

	/**
	 * Supplies the count of new content for each clip, looked up by clip id.
	 */
	public AppCountsManager getAppCountsManager() {
		return appCountsManager;
	}

	public void setAppCountsManager(AppCountsManager appCountsManager) {
		this.appCountsManager = appCountsManager;
	}

	public void setZhiyueModel(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}
}
