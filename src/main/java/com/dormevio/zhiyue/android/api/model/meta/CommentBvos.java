/*
 * One page of comments with the total, likes, winners and users; a next value of "-1" means there
 * is no further page.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;

import java.util.List;

/**
 * 接口返回的一页评论，next为"-1"表示没有下一页
 */
public class CommentBvos {
	private List<CommentBvo> items;
	private String next;
	private int total;
	private List<GrabWinnerMeta> winners;
	private int likes;
	private List<UserInfo> users;

	public List<CommentBvo> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}

	public int getTotal() {
		return total;
	}

	public List<GrabWinnerMeta> getWinners() {
		return winners;
	}

	public int getLikes() {
		return likes;
	}

	public List<UserInfo> getUsers() {
		return users;
	}
}
