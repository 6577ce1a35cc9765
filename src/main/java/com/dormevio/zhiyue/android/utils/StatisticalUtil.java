package com.dormevio.zhiyue.android.utils;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionStamp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计：行为记录按顺序提交到接口
 */
public class StatisticalUtil {
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void traceActionCommit(final TraceActionStamp stamp) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ZhiyueApplication.getApplication().getZhiyueModel().traceActionCommit(stamp.toParams());
				} catch (Exception e) {
					Log.d("StatisticalUtil", "trace commit failed: " + e.getMessage());
				}
			}
		});
	}
}
