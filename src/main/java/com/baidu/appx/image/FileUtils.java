/*
 * File helpers: the cache directory path, copying a stream into a file, and closing resources with
 * close failures only logged.
 */
package com.baidu.appx.image;

import android.content.Context;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {
	public static String getCacheDirPath(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	/**
	 * 把流写入文件
	 * @param path 文件路径
	 * @param stream 输入流，为null时抛出IOException
	 */
	public static void writeStream(String path, InputStream stream) throws IOException {
		// A null stream fails here, before the output file is created or truncated.
		if (stream == null) {
			throw new IOException("no stream to write " + path);
		}
		FileOutputStream out = new FileOutputStream(path);
		try {
			byte[] buff = new byte[4096];
			int len;
			while ((len = stream.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
		} finally {
			// Both streams are closed on every path, so the caller's input stream is consumed and
			// closed even on success.
			closeQuietly(out);
			closeQuietly(stream);
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Logger.logException(e);
			}
		}
	}
}
