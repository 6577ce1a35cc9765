package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * 二手出售或求购的草稿
 */
public class SecondHandTougaoDraft extends Draft {
}
