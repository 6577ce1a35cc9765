/*
 * Feed ad: pos is the insert position; template 1 is a large image, 2 a small image, 3 and 4
 * banners; type 0 opens the link and type 1 an article.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 信息流广告：插在第pos项；template 1大图 2小图 3、4横幅；type 0外链 1文章
 */
public class FeedAdMeta {
	private int id;
	private int pos;
	private int template;
	private int type;
	private String link;
	private String logo;
	private String brand;
	private String title;
	private String pic;
	private VoArticleDetail article;
	private ClipInfo clip;

	public int getId() {
		return id;
	}

	public int getPos() {
		return pos;
	}

	public int getTemplate() {
		return template;
	}

	public int getType() {
		return type;
	}

	public String getLink() {
		return link;
	}

	public String getLogo() {
		return logo;
	}

	public String getBrand() {
		return brand;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public VoArticleDetail getArticle() {
		return article;
	}

	public ClipInfo getClip() {
		return clip;
	}
}
