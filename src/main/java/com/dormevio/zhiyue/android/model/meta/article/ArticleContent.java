/*
 * Holds an article's text and its images. The image list starts empty.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文章正文：文字和图片
 */
public class ArticleContent {
	private String text;
	private List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();

	public String getText() {
		return text;
	}

	public List<ImageInfo> getImageInfos() {
		return imageInfos;
	}

	/**
	 * @return 图片id到图片
	 */
	public HashMap<String, ImageInfo> getImages() {
		// Builds a new map on each call. If two images share an id, the later one in the list
		// wins.
		HashMap<String, ImageInfo> images = new HashMap<String, ImageInfo>();
		for (ImageInfo image : imageInfos) {
			images.put(image.getImageId(), image);
		}
		return images;
	}
}
