/*
 * Home resources: headline atoms, navigation title image and ad.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用首页的资源：头条、导航标题图、广告
 */
public class AppResource {
	private List<CardMetaAtom> headlines = new ArrayList<CardMetaAtom>();
	private String naviTitleImg;
	private Ad ad;
	private List<HeadLine> headLines;

	public List<HeadLine> getHeadLines() {
		// Wraps each atom in a HeadLine on the first call and caches the list, so later changes to
		// headlines are not reflected.
		if (headLines == null) {
			headLines = new ArrayList<HeadLine>();
			for (CardMetaAtom atom : headlines) {
				headLines.add(new HeadLine(atom));
			}
		}
		return headLines;
	}

	public String getNaviTitleImg() {
		return naviTitleImg;
	}

	public Ad getAd() {
		return ad;
	}
}
