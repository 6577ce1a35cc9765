/*
 * Holds one draft image as a path plus an uploaded flag.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * 待上传或已上传的图片：本地路径，或已上传图片的id
 */
public class ImageDraftImpl {
	private String path;
	private boolean uploaded;

	/**
	 * The no-argument form lets the JSON parser build it when drafts are read.
	 */
	public ImageDraftImpl() {
	}

	public ImageDraftImpl(String path, boolean uploaded) {
		this.path = path;
		this.uploaded = uploaded;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
