/*
 * Downloads images one at a time into a cache directory and reports each result through a
 * callback. download answers at once when the cache file already exists; otherwise it queues a
 * task map, and startNextTask copies the queue head into the current-task fields and sets the
 * downloading flag. A worker thread opens the HTTP stream and posts to errorHandler, which either
 * reports failure or starts a second thread that writes the file; successHandler then reports the
 * cache path. onDownloadFinished clears the current-task fields, drops the queue head and starts
 * the next task, so queued entries run in order.
 */
package com.baidu.appx.image;

import android.os.Handler;
import android.os.Message;

import com.baidu.appx.util.HashUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageDownloadManager
{
	// 进行类型声明
	/**
	 * @interface DownloadCallback
	 * @brief 下载图片结果回调方法定义
	 */
	public interface DownloadCallback {
		/**
		 * 下载图片结果回调
		 * @param error 失败返回失败信息，成功则为null
		 * @param url 图片下载URL
		 * @param cachePath 图片下载成功存储的地址，下载失败则为null
		 */
		public void onDownloadResult(Error error, String url, String cachePath);
	}
	
	// 静态成员
	private static final String cacheDir = FileUtils.getCacheDirPath(AppContextProvider.getContext()) + "/com.baidu.appx.images.downloads/";
	// 下载队列
	private ArrayList<HashMap<String, Object>> pendingTasks;
	/**
	 * These three fields describe the task at the queue head: startNextTask sets them, the worker
	 * threads and handlers read them, and onDownloadFinished clears them.
	 */
	private String currentUrl;
	private String currentSpecialName;
	private DownloadCallback callback;
	/**
	 * Stays true from startNextTask until onDownloadFinished, so startNextTask never starts a
	 * second download while one is running.
	 */
	private boolean downloading;
	/**
	 * Passes the opened stream from streamRunnable to downloadRunnable; it is set before
	 * errorHandler is signalled.
	 */
	private ResetInputStream currentStream;

	// singleton
	private static class SingletonHolder
	{
		/**
		 * Created on the first getInstance call; the Handler fields are built then, so they bind
		 * to that thread's Looper.
		 */
		private static ImageDownloadManager instance = new ImageDownloadManager();
	}
	
	private ImageDownloadManager()
	{
		this.currentUrl = null;
		this.currentSpecialName = null;
		this.downloading = false;
		this.currentStream = null;
	}
	
	public static ImageDownloadManager getInstance()
	{
		return SingletonHolder.instance;
	}
	
	/**
	 * 根据URL下载图片至缓存目录，缓存文件路径
	 * @param url 图片在线地址
	 * @param callback 成功失败的回调，其中 Error-下载：返回失败  String-下载：成功返回下载图片后的缓存路径  下载：失败返回null
	 */
	public void download(String url, DownloadCallback callback) {
		download(url, null, callback);
	}
	
	/**
	 * 根据URL下载图片至缓存目录，可为缓存文件添加特殊前缀，缓存文件路径
	 * @param url 图片在线地址
	 * @param specailForName 为缓存文件添加特殊前缀
	 * @param callback 成功失败的回调，其中 Error-下载：返回失败  String-下载：成功返回下载图片后的缓存路径  下载：失败返回null
	 */
	public void download(String url, String specailForName, DownloadCallback callback) {
		// A null url reports an error synchronously and queues nothing.
		if (url == null) {
			if (callback != null) {
				callback.onDownloadResult(new Error("DownloadImageMng: url cannot be empty!"), null, null);
			}
		} else {
			// On a cache hit the callback runs synchronously on the caller's thread. The special
			// name is part of the path, so the same url with different names is cached separately.
			if (new File(getCachePath(url, specailForName)).exists()) {
				if (callback != null) {
					callback.onDownloadResult(null, url, getCachePath(url, specailForName));
				}
			} else {
				// 不存在，加入下载队列, 做异步下载请求
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("KEY_URL", url);
				hashMap.put("KEY_CALLBACK", callback);
				hashMap.put("KEY_SPECIAL_NAME", specailForName);
				// Duplicate urls are not merged: each queued entry downloads again when its turn
				// comes.
				this.getPendingQueue().add(hashMap);
				// This does nothing while another download runs; the entry waits until
				// onDownloadFinished calls startNextTask.
				this.startNextTask();
			}
		}
	}
	
	/**
	 * Deletes every cache file whose name contains special anywhere, not only as a prefix. A
	 * missing directory lists as null, and then nothing is deleted.
	 */
	public void removeCachedFiles(String special){
		File root = new File(cacheDir);
		File [] files = root.listFiles();
		for(int i = 0; files != null && i < files.length; ++i){
			File file = files[i];
			if(file.getName().contains(special)){
				file.delete();
			}
		}
	}
	
	// PRIVATE METHOD
	private ArrayList<HashMap<String, Object>> getPendingQueue() {
		if (pendingTasks == null) {
			pendingTasks = new ArrayList<HashMap<String, Object>>();
		}
		return pendingTasks;
	}
	
	private String getCachePath(String url, String specailName) {
		String specail;
		if (specailName != null && specailName.length() > 0) {
			specail = specailName;
		} else {
			specail = "";
		}
		
		String fileName = HashUtils.hash(url.getBytes());
		String path = url.split("[?#]")[0];
		// A last segment with no dot, or a url ending in '/', yields fewer than two parts and so
		// no suffix. "a.b.jpg" keeps only ".jpg".
		String []list = path.substring(path.lastIndexOf('/') + 1).split("\\.");
		String suffix;
		if(list.length >= 2){
			suffix = "." + list[list.length-1];
		}else{
			suffix = "";
		}
		String name = cacheDir + specail + fileName + suffix;
		return name;
	}
	
	
	/* ================= 下载图片相关函数 ==================== */
	
	
	private void startNextTask() {
		// Only the head is read; it stays queued while it downloads and is removed in
		// onDownloadFinished.
		if (!downloading && this.getPendingQueue().size() > 0) {
			HashMap<String, Object> hashMap = this.getPendingQueue().get(0);
			this.currentUrl = (String) hashMap.get("KEY_URL");
			this.currentSpecialName = (String) hashMap.get("KEY_SPECIAL_NAME");
			this.callback = (DownloadCallback) hashMap.get("KEY_CALLBACK");
			this.downloading = true;
			new Thread(streamRunnable).start();
		}
	}
	
	private Runnable streamRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// A null stream covers both an unparseable URL and a non-200 response.
				InputStream is = openUrlStream(currentUrl);
				if (is == null) {
					throw new IOException("DownloadImageMng: no image stream");
				}
				currentStream = new ResetInputStream(is);
				// An empty message carries no Error, which tells errorHandler to start the write
				// phase rather than report failure.
				errorHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
	        	msg.obj = new Error("DownloadImageMng: getImageStream exception");
	        	errorHandler.sendMessage(msg);
			}
		}
	};
	
	private Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				saveStream(currentStream, currentUrl);
				// The obtained message has a null obj, so successHandler takes its success branch.
				successHandler.sendMessage(successHandler.obtainMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
	        	msg.obj = new Error("DownloadImageMng: IOException");
	        	errorHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Plays two roles: an Error message ends the task with failure, and any other message starts
	 * downloadRunnable. It runs on the Looper it was bound to, so callbacks arrive on that thread.
	 */
	private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (msg.obj instanceof Error) {
        		onDownloadFinished((Error)msg.obj, null);
        	} else {
        		new Thread(downloadRunnable).start();
        	}
        }
    };
    
    private Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (msg.obj instanceof Error) {
        		onDownloadFinished((Error)msg.obj, null);
        	} else {
        		// The path is recomputed from the current fields, which still hold this task
        		// because onDownloadFinished has not run yet.
        		onDownloadFinished(null, getCachePath(currentUrl, currentSpecialName));
        	}
        }
    };
	
	/**
	 * A bad URL returns null instead of throwing. The connect timeout is 5 seconds. Any status
	 * other than 200 disconnects and returns null.
	 */
	private InputStream openUrlStream(String path) throws Exception {
		InputStream stream = null;
		URL url;
		try {
			url= new URL(path);
		} catch (Exception e) {
			return stream;
		}
		HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		
		System.out.println("!!!!!!!!!!!!!!! url =" + url + " resonseCode = " + conn.getResponseCode());
		
		if (conn.getResponseCode() == 200) {
			stream = conn.getInputStream();
		} else {
			System.out.println("!!!!!!!!!!!!!!! connection fail");
			conn.disconnect();
		}
		return stream;
	}
	
	private void saveStream(InputStream stream, String url) throws IOException {			
		File dirFile = new File(cacheDir);
		//下载图片并存到缓存文件中，判断有无缓存文件夹
		if(!dirFile.exists()){
			// mkdir creates only the last directory level, so the parent cache directory must
			// already exist.
			dirFile.mkdir();
		}
		String savePath = getCachePath(url, currentSpecialName);
		System.out.println("!!!!!!!!!!!!! path = " + savePath);
		FileUtils.writeStream(savePath, stream);
	}
	
	/**
	 * The callback runs before the fields are cleared. A download() call made inside it therefore
	 * queues but does not start, because downloading is still true; the startNextTask call at the
	 * end picks it up.
	 */
	private void onDownloadFinished(Error result, String cachePath) {
		if (this.callback != null) {
			this.callback.onDownloadResult(result, this.currentUrl, cachePath);
		}
		
		this.currentUrl = null;
		this.currentSpecialName = null;
		this.callback = null;
		this.downloading = false;
		if (this.getPendingQueue().size() > 0) {
			this.getPendingQueue().remove(0);
		}
		
		this.startNextTask();
	}
}
