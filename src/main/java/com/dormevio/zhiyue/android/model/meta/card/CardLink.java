/*
 * Holds a clip's cards plus the headline cards split out of them. It grows as later pages are
 * appended.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.api.model.meta.HeadLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 栏目的一组卡片；next为"-1"表示没有更多
 */
public class CardLink {
	/**
	 * 栏目的展示方式：论坛列表或跳蚤市场
	 */
	public enum ShowType {
		FORUM, SECOND_HAND
	}

	private List<CardMetaAtom> atoms = new ArrayList<CardMetaAtom>();
	private String next;
	private List<HeadLine> headLines;

	/**
	 * 把头条卡片分出来
	 * @param remove 是否从列表中移除头条卡片
	 */
	public void splitHeadline(boolean remove) {
		// Headlines are collected only on the first call. Later calls reuse that list, even after
		// append.
		if (headLines == null) {
			headLines = new ArrayList<HeadLine>();
			for (CardMetaAtom atom : atoms) {
				if (atom.isHeadline()) {
					headLines.add(new HeadLine(atom));
				}
			}
		}
		// Removal is a separate pass, so headline atoms added by a later append are removed even
		// though they were never collected.
		if (remove) {
			for (Iterator<CardMetaAtom> it = atoms.iterator(); it.hasNext();) {
				if (it.next().isHeadline()) {
					it.remove();
				}
			}
		}
	}

	public List<HeadLine> getHeadLines() {
		return headLines;
	}

	public CardMetaAtom getAtom(int index) {
		return index >= 0 && index < atoms.size() ? atoms.get(index) : null;
	}

	public int atomSize() {
		return atoms.size();
	}

	/**
	 * @return 卡片和头条的总数
	 */
	public int size() {
		// Example: 5 atoms with 2 headlines give 7 after splitHeadline(false), but 5 after
		// splitHeadline(true), because the headlines then no longer sit in atoms.
		return atoms.size() + (headLines == null ? 0 : headLines.size());
	}

	public String getNext() {
		return next;
	}

	public boolean noMore() {
		return "-1".equals(next);
	}

	public void removeAtom(String atomId) {
		for (Iterator<CardMetaAtom> it = atoms.iterator(); it.hasNext();) {
			if (atomId.equals(it.next().getAtomId())) {
				it.remove();
			}
		}
	}

	/**
	 * 接上下一页
	 */
	public void append(CardLink more) {
		// Headlines are left as they were.
		atoms.addAll(more.atoms);
		next = more.next;
	}
}
