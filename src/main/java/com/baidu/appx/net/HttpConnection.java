/*
 * Sends one HTTP POST built from a ContentProvider and streams the response into a DataReceiver.
 * It then posts the outcome to the ConnectionCallback on the main thread. start decides where the
 * work runs: on the main thread it goes through startFromUi to the shared executor, and on any
 * other thread performRequest runs inline. Every failure goes through handleError. handleError
 * cleans up, spends one retry and either reposts dispatch to the main looper after timeout
 * milliseconds or delivers the error. The entity field is shared across these steps so that
 * cleanup can release it on every exit path.
 */
package com.baidu.appx.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.appx.error.ProtocolError;
import com.baidu.appx.image.Logger;
import com.baidu.appx.image.NetworkHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Http连接处理
 */
public class HttpConnection {
    /**
     * Opaque value carried along with the connection; nothing in this class reads it.
     */
    public Object tag;
    /**
     * 连接回调
     */
    public ConnectionCallback callback;
    /**
     * 请求时重试次数
     */
    public int retriesLeft = 3;
    /**
     * 重试间隔时间
     */
    public int timeout = 3000;
    /**
     * 请求是否结束
     */
    private boolean cancelled = false;

    /**
     * 响应实体
     */
    private HttpEntity entity = null;

    /**
     * Supplies the URL, headers and body; they are read again on every attempt because
     * performRequest builds a fresh HttpPost each time.
     */
    public ContentProvider contentProvider;
    /**
     * Receives the streamed bytes and is parsed only after a 2xx status; its error and data become
     * the delivered result.
     */
    public DataReceiver<?> dataReceiver;

    public HttpConnection(ContentProvider contentProvider, DataReceiver<?> dataReceiver) {
        this.contentProvider = contentProvider;
        this.dataReceiver = dataReceiver;
    }

    /**
     * 判断请求是否结束
     * 
     * @return cancelled
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 实体回收
     */
    private void releaseEntity() {
        // Consuming the content releases the underlying stream; entity is nulled only on success,
        // so a later cleanup skips it once released.
        if (entity != null) {
            try {
                entity.consumeContent();
                entity = null;
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * 启动Http连接
     */
    public void start() {
        dispatch();
    }

    /**
     * 进行http请求
     */
    private void dispatch() {
        // On the main thread the request is handed to the executor; on any other thread it runs
        // inline and blocks the caller until it finishes or fails.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startFromUi();
        } else {
            performRequest();
        }
    }

    /**
     * 从主线程提交请求
     */
    public void startFromUi() {
        // Guard so submitRequest is entered only from the main thread, the same branch dispatch
        // takes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("This thread(non_ui) forbids invoke.");
        }
        submitRequest();
    }

    /**
     * 提交请求
     */
    private void submitRequest() {
        // Exceptions that escape performRequest on the pool are routed to the unknown-error path,
        // which may schedule a retry.
        NetworkHelper.executor().submit(new Runnable() {
            public void run() {
                try {
                    performRequest();
                } catch (Exception e) {
                    Logger.logException(e);
                    onUnknownError();
                }
            }
        });
    }

    /**
     * 发送请求
     */
    public void performRequest() {
        // Blocking network I/O is refused on the main thread; dispatch sends main-thread calls
        // through the executor instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("This thread(ui) forbids invoke.");
        }

        // Checked before cancellation, so an offline device goes through handleError and the retry
        // path.
        if (!NetworkHelper.isNetworkAvailable()) {
            onNetworkUnavailable();
            return;
        }

        if (isCancelled()) {
            abort();
            return;
        }

        HttpClient httpClient = NetworkHelper.getHttpClient();

        try {
            // A new HttpPost per attempt means a retry re-reads the provider and re-encodes the
            // body.
            HttpPost method = new HttpPost(contentProvider.getUrl());
            attachHeaders(method);
            attachBody(method);
            Logger.log("BDHttpConnection", "------ connection starting ------ " +
                    Logger.describe(contentProvider));
            HttpResponse response = NBSInstrumentation.execute(httpClient, method);
            // Kept in the field so cleanup can consume it on every exit, including the early
            // returns below.
            entity = response.getEntity();
            // Any status outside 200 to 299 becomes code -2 and takes the retry path without the
            // body being read.
            ProtocolError error = checkStatus(response);
            if (error != null) {
                Logger.log("BDHttpConnection", "error " + error.message);
                handleError(error);
                return;
            }

            if (isCancelled()) {
                abort();
                return;
            }

            readBody(response);

            // The receiver parses the fully buffered body; a decode error it reports is delivered
            // through onSuccess as the result and is not retried.
            dataReceiver.parse();
            onSuccess();
        } catch (ClientProtocolException e) {
            Logger.logException(e);
            onNetworkError();
        } catch (IOException e) {
            Logger.logException(e);
            onNetworkError();
        } catch (Exception e) {
            // Any other exception maps to Integer.MIN_VALUE and is also subject to retry.
            Logger.logException(e);
            onUnknownError();
        } finally {
            // Runs on every exit, so on success finish and release happen a second time; the
            // release is then a no-op because entity is already null.
            cleanup();
        }
    }

    /**
     * 设置请求体
     * 
     * @param method
     */
    private void attachBody(HttpPost method) {
        byte[] body = contentProvider.getBody();
        if (body != null) {
            method.setEntity(new ByteArrayEntity(body));
        }
    }

    /**
     * 携带头部数据进行Post请求
     * 
     * @param method
     */
    private void attachHeaders(HttpPost method) {
        HashMap<String, String> headers = contentProvider.getHeaders();
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                method.addHeader(key, headers.get(key));
            }
        }
    }

    /**
     * 请求返回码检测
     * 
     * @param response
     * @return ProtocolError
     */
    private ProtocolError checkStatus(HttpResponse response) {
        StatusLine statusLine = response.getStatusLine();
        int statusCodeInt = statusLine.getStatusCode();
        if (statusCodeInt >= 200 && statusCodeInt < 300) {
            return null;
        } else {
            return ProtocolError.create(-2,
                    "http status code " + statusCodeInt);
        }
    }

    /**
     * 读取服务器返回的数据
     * 
     * @param response
     * @return 是否读取完毕
     * @throws IOException
     */
    private boolean readBody(HttpResponse response) throws IOException {
        Logger.log("BDHttpConnection", "start read data in thread id "
                + Thread.currentThread().getId());
        dataReceiver.reset();
        // Reads in 512-byte chunks and checks for cancellation after each one, so a cancelled
        // transfer stops within one chunk.
        byte[] buff = new byte[512];
        InputStream in = entity.getContent();
        while (true) {
            int len = in.read(buff);
            if (len == -1) {
                break;
            }
            dataReceiver.appendData(buff, len);
            if (this.isCancelled()) {
                abort();
                return false;
            }
        }
        dataReceiver.finish();
        releaseEntity();
        return true;
    }

    /**
     * 连接清理
     */
    private void cleanup() {
        // The null check lets cleanup run for a connection built without a receiver.
        if (dataReceiver != null) {
            dataReceiver.finish();
        }
        releaseEntity();
    }

    /**
     * 结束连接后回调
     * 
     * @param error
     * @param data
     */
    public void deliverResult(final ProtocolError error, final Object data) {
        if (callback != null) {
            // Captured into finals so the posted runnable uses the callback set at delivery time,
            // not one assigned later.
            final ConnectionCallback callback = this.callback;
            final HttpConnection connection = this;
            // The result reaches the callback on the main thread whichever thread ran the request.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Logger.log("BDHttpConnection", "------ connection finished ------ "
                            + Logger.describe(contentProvider) + Logger.describe(dataReceiver));
                    callback.onConnectionResult(connection, error, data);
                }
            });
        } else {
            Logger.log("BDHttpConnection", "------ connection finished (no callback)------ "
                    + Logger.describe(contentProvider) + Logger.describe(dataReceiver));
        }
    }

    /**
     * 请求成功执行
     */
    public void onSuccess() {
        // Releases the entity before the callback receives the data.
        cleanup();
        deliverResult(dataReceiver.getError(), dataReceiver.getData());
    }

    /**
     * 网络不可用
     */
    public void onNetworkUnavailable() {
        // Code -1 separates an offline device from the -2 transport and status errors.
        ProtocolError error = ProtocolError.create(-1,
                "Net not available");
        handleError(error);
    }

    /**
     * 网络异常
     */
    public void onNetworkError() {
        failWithMessage("network error");
    }

    /**
     * 连接异常信息提示
     * 
     * @param message
     */
    public void failWithMessage(String message) {
        Logger.log("BDHttpConnection", "on net error");
        // 网络异常后重复请求
        handleError(ProtocolError.create(-2, message));
    }

    /**
     * 符合未知原因的错误
     */
    public void onUnknownError() {
        handleError(ProtocolError.create(Integer.MIN_VALUE, "unknow error"));
    }

    /**
     * 中断连接
     */
    public void abort() {
        cleanup();
    }

    /**
     * 请求重连
     * 
     * @return retriesLeft >0
     */
    public boolean shouldRetry() {
        // Decrements before testing: starting from 3, successive calls return true, true, false,
        // so there are three attempts in all; later calls keep decreasing and return false.
        retriesLeft--;
        return retriesLeft > 0;
    }

    /**
     * 检测错误并进行重连
     * 
     * @param error
     */
    public void handleError(final ProtocolError error) {
        cleanup();
        // With the defaults, the first and second failures each wait 3000 ms and then dispatch
        // again on the main looper, which resubmits to the executor; the third failure delivers
        // the error with null data.
        if (shouldRetry()) {
            Logger.log("BDHttpConnection", "should retry to connect");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.log("BDHttpConnection", "retry connection " + retriesLeft);
                    dispatch();
                }
            }, timeout);
        } else {
            Logger.log("BDHttpConnection", "on call back error = " + error.toString());
            deliverResult(error, null);
        }
    }
}
