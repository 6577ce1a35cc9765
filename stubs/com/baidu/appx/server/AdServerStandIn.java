package com.baidu.appx.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 百度 AppX 广告服务器的简单替身（非原服务器）：在 127.0.0.1 上读取 74 字节请求头和
 * 不加密的 json 请求体，分配会话 id，答复请求的内容和空的广告列表。
 * 答复：32 字节会话 id，2 字节错误码（低字节在前），其后为 json。
 * 错误码：1 参数错误，2 会话已过期（非本服务器分配的会话），3 校验失败。
 */
public class AdServerStandIn {
    private final HttpServer server;
    private final Set<String> sessions = new HashSet<String>();
    /** 收到的请求数 */
    public final AtomicInteger requests = new AtomicInteger();
    /** 接下来的这么多个请求答复 HTTP 503 */
    public volatile int failNext = 0;

    public AdServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api.ashx";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        byte[] request = exchange.getRequestBody().readAllBytes();
        if (failNext > 0) {
            failNext--;
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        byte[] reply = answer(request);
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private synchronized byte[] answer(byte[] request) {
        if (request.length < 74 || request[34] != 0) {
            return reply(null, 1, null);
        }
        ByteBuffer head = ByteBuffer.wrap(request, 0, 74).order(ByteOrder.LITTLE_ENDIAN);
        String session = text(request, 0, 32);
        if (!session.isEmpty() && !sessions.contains(session)) {
            return reply(null, 2, null);
        }
        byte[] content = Arrays.copyOfRange(request, 74, request.length);
        try {
            JSONObject result = new JSONObject();
            if (content.length > 0) {
                int offset = request[37];
                String slice = md5Hex(content).substring(offset, offset + 4);
                if (!slice.equals(text(request, 38, 4))) {
                    return reply(null, 3, null);
                }
                result.put("params", new JSONObject(new String(content, StandardCharsets.UTF_8)));
            }
            if (session.isEmpty()) {
                session = UUID.randomUUID().toString().replace("-", "");
                sessions.add(session);
            }
            result.put("version", head.getShort(32));
            result.put("action_id", head.getShort(35));
            result.put("app_key", text(request, 42, 32));
            result.put("ads", new JSONArray());
            return reply(session, 0, result);
        } catch (Exception e) {
            return reply(null, 1, null);
        }
    }

    private static byte[] reply(String session, int code, JSONObject json) {
        byte[] body = json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(34 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        if (session != null) {
            buffer.put(session.getBytes(StandardCharsets.US_ASCII));
        }
        buffer.position(32);
        buffer.putShort((short) code);
        buffer.put(body);
        return buffer.array();
    }

    private static String text(byte[] data, int offset, int length) {
        int end = offset;
        while (end < offset + length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    private static String md5Hex(byte[] data) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
