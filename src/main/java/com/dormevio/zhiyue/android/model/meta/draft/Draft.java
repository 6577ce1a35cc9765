/*
 * Holds a draft's title, text and images. The class name is written into the JSON, so each
 * subclass is read back as itself. Renaming or moving a subclass breaks reading drafts saved
 * earlier.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿：标题、正文和图片
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public class Draft {
	private String title;
	private String desc;
	private List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<ImageDraftImpl> getImages() {
		return images;
	}

	public void setImages(List<ImageDraftImpl> images) {
		this.images = images;
	}
}
