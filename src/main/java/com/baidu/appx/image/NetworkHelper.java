/*
 * Process-wide network helpers: a lazily created cached thread pool, a connectivity check through
 * the system ConnectivityManager, and one shared HttpClient built on first use. Both lazy getters
 * are synchronized, so concurrent first calls still create a single instance that every later
 * caller shares.
 */
package com.baidu.appx.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 网络工具：请求线程池，网络状态，共用的HttpClient
 */
public class NetworkHelper {
	private static ExecutorService executor;
	private static HttpClient httpClient;

	public static synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) AppContextProvider.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False when there is no active network, and also when one exists but is not connected.
		return info != null && info.isConnected();
	}

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// Connecting and socket reads each give up after 10000 ms.
			RequestConfig config = RequestConfig.custom().setConnectTimeout(10000)
					.setSocketTimeout(10000).build();
			// 协议接口走http；连接池可供多个请求线程共用
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			// Only the http scheme is registered with the pooling manager, so this client serves
			// plain http addresses only.
			httpClient = HttpClientBuilder.create().setConnectionManager(manager)
					.setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}
}
