/*
 * Queues statistics records, both action stamps and article-view stamps, and sends each one's
 * parameter map to the model's traceActionCommit. One background thread runs the sends in the
 * order they are submitted. A failure is logged and the record is dropped.
 */
package com.dormevio.zhiyue.android.utils;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionStamp;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计：行为记录、文章浏览记录按顺序提交到接口
 */
public class StatisticalUtil {
	/**
	 * A single worker thread runs commits one at a time, in the order they were queued.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void traceActionCommit(TraceActionStamp stamp) {
		commit(stamp.toParams());
	}

	/**
	 * 提交注册流程的入口记录
	 */
	public static void traceActionUpdata(TraceActionStamp stamp) {
		// Same path as traceActionCommit: the stamp's map goes to the shared queue.
		commit(stamp.toParams());
	}

	public static void articleViewCommit(ViewArticleCommiter.ViewArticleStamp stamp) {
		// Article views go through the same model call as action records. Only the stamp type
		// differs.
		commit(stamp.toParams());
	}

	private static void commit(final Map<String, String> params) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Any exception is logged at debug level and the record is not retried.
				try {
					ZhiyueApplication.getApplication().getZhiyueModel().traceActionCommit(params);
				} catch (Exception e) {
					Log.d("StatisticalUtil", "trace commit failed: " + e.getMessage());
				}
			}
		});
	}
}
