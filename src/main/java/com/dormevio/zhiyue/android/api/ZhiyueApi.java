/*
 * Sends form-encoded or raw requests to the configured API URL and returns the reply decoded as
 * UTF-8. After setToken is given a non-null value, every request carries it in a "token" header.
 * Failures to connect surface as NetworkUnusableException, and non-200 statuses as HttpException.
 */
package com.dormevio.zhiyue.android.api;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * 知悦接口：表单参数提交到接口地址，返回json文本；登录后带上用户令牌
 */
public class ZhiyueApi {
	private final AppParams appParams;
	private String token;

	public ZhiyueApi(AppParams appParams) {
		this.appParams = appParams;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String get(String path) throws Exception {
		return request("GET", path, null, null);
	}

	public String get(String path, Map<String, String> params) throws Exception {
		// The encoded form goes after "?", so an empty map yields the path followed by "?".
		return request("GET", path + "?" + encode(params), null, null);
	}

	public String post(String path, Map<String, String> params) throws Exception {
		return request("POST", path, "application/x-www-form-urlencoded", encode(params).getBytes("UTF-8"));
	}

	public String post(String path, byte[] data, String contentType) throws Exception {
		return request("POST", path, contentType, data);
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Entries with null values are dropped, and only values are URL-encoded: {a: "x y", b:
			// null} gives "a=x+y", with keys written as given.
			if (param.getValue() != null) {
				form.append(form.length() > 0 ? "&" : "").append(param.getKey()).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		return form.toString();
	}

	/**
	 * @throws NetworkUnusableException 连不上接口
	 * @throws HttpException 接口答复出错
	 */
	private String request(String method, String path, String contentType, byte[] body) throws Exception {
		// apiUrl is read on each request, so a URL saved in preferences applies from the next
		// call.
		HttpURLConnection conn = (HttpURLConnection) new URL(appParams.apiUrl() + path).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod(method);
			if (token != null) {
				conn.setRequestProperty("token", token);
			}
			int status;
			// Only I/O failures while sending the body or reading the status become
			// NetworkUnusableException; errors while reading the reply propagate unwrapped.
			try {
				if (body != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", contentType);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				status = conn.getResponseCode();
			} catch (IOException e) {
				throw new NetworkUnusableException(e);
			}
			// Any status other than 200, including other 2xx codes, becomes an HttpException.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpException("服务器错误 " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int len;
			while ((len = in.read(buff)) != -1) {
				reply.write(buff, 0, len);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// Disconnect runs on every exit path, including the exceptions above.
			conn.disconnect();
		}
	}
}
