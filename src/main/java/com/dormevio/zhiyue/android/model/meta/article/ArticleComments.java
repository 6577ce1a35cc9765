/*
 * Collects one page of comments with its paging marker, total count, winners, like count and
 * users. Every field has a setter, but only items also has a getter here.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;

import java.util.List;

/**
 * 一页评论及其分页信息
 */
public class ArticleComments {
	private String next;
	private int total;
	private List<GrabWinnerMeta> winners;
	private int likes;
	private List<ArticleComment> items;
	private List<UserInfo> users;

	public void setNext(String next) {
		this.next = next;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setWinners(List<GrabWinnerMeta> winners) {
		this.winners = winners;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public List<ArticleComment> getItems() {
		return items;
	}

	public void setItems(List<ArticleComment> items) {
		this.items = items;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}
}
