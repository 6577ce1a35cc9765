package com.dormevio.zhiyue.android.api;

import com.dormevio.zhiyue.android.AppParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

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

	public String get(String path) throws IOException {
		return request("GET", path, null, null);
	}

	public String post(String path, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				form.append(form.length() > 0 ? "&" : "").append(param.getKey()).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		return request("POST", path, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
	}

	public String post(String path, byte[] data, String contentType) throws IOException {
		return request("POST", path, contentType, data);
	}

	private String request(String method, String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(appParams.apiUrl() + path).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod(method);
			if (token != null) {
				conn.setRequestProperty("token", token);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("服务器错误 " + status);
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
			conn.disconnect();
		}
	}
}
