/*
 * Names the two ways data can be fetched: local first, or always remote.
 */
package com.dormevio.zhiyue.android.api.provider;

/**
 * 取数据的方式
 */
public class ContentProviderTemplateMethod {
	public enum ExcuteType {
		/**
		 * 有本地数据就用本地的，没有再取接口
		 */
		LOCAL_FIRST,
		/**
		 * 总是取接口
		 */
		REMOTE
	}
}
