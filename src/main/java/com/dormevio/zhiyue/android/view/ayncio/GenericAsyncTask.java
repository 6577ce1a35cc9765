/*
 * Runs query on a background thread and reports back on the main thread. onPreExecute calls
 * onBegin, doInBackground fills a fresh Result and catches any exception into it, and
 * onPostExecute hands the exception, result and count to the callback. A task with no callback
 * still runs but reports nothing.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

/**
 * 后台查询，在主线程回调结果
 */
public abstract class GenericAsyncTask<T> extends AsyncTask<Void, Void, GenericAsyncTask<T>.Result> {

	public class Result {
		public T result;
		/**
		 * 回调的第三个参数，如新增的条数
		 */
		public int count;
		Exception exception;
	}

	public interface Callback<T> {
		void onBegin();

		void handle(Exception e, T result, int action);
	}

	private Callback callback;

	/**
	 * @param callback 结果不需要时可用其他类型的回调
	 */
	@SuppressWarnings("rawtypes")
	public GenericAsyncTask<T> setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	protected abstract void query(Result result) throws Exception;

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onBegin();
		}
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		try {
			query(result);
		} catch (Exception e) {
			// Catching here keeps failures off the background thread so they arrive at handle
			// instead; result.result keeps whatever query set before it threw.
			result.exception = e;
		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Result result) {
		if (callback != null) {
			callback.handle(result.exception, result.result, result.count);
		}
	}
}
