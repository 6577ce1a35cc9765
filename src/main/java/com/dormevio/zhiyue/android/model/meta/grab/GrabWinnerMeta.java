package com.dormevio.zhiyue.android.model.meta.grab;

/**
 * 抢楼的中奖者
 */
public class GrabWinnerMeta {
}
