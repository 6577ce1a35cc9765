/*
 * Runs the protocol request end to end against a local ad server, and the API url, app key and
 * session are set fresh for each test. request builds a connection for action 7 with plain
 * encoding, and its callback records the error and JSON. run starts the connection and pumps the
 * main looper until the callback sets done. The tests cover a round trip that stores a session and
 * then reuses it, retries after failed tries, and the clearing of an expired session.
 */
package com.baidu.appx.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.baidu.appx.error.ProtocolError;
import com.baidu.appx.net.HttpConnection;
import com.baidu.appx.server.AdServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK's protocol request against the ad server's stand-in; this is also the README's example.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRequestTest {
    /**
     * Each test gets a new server, so its request counter starts at zero.
     */
    private AdServerStandIn server;
    /**
     * The callback writes error, json and done on the main looper, and the tests read them after
     * run returns.
     */
    private ProtocolError error;
    private JSONObject json;
    private boolean done;

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn(0);
        ProtocolContentProvider.apiUrl = server.url();
        ProtocolContext.appKey = "demo_app_key";
        // No session at the start, so the first reply sets a new one.
        ProtocolContext.clearSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HttpConnection request(final JSONObject params) {
        // The reply echoes action id 7 back as action_id.
        ProtocolContentProvider provider = new ProtocolContentProvider(7, Encryption.PLAIN) {
            @Override
            public JSONObject buildParams() {
                // May be null; some requests send no params.
                return params;
            }
        };
        HttpConnection connection = new HttpConnection(provider, new ProtocolDataReceiver());
        connection.timeout = 50;
        connection.callback = new ProtocolJsonCallback() {
            @Override
            public void onJsonResult(HttpConnection connection, ProtocolError error, JSONObject json) {
                // Checks that the result is delivered on the main looper.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                ProtocolRequestTest.this.error = error;
                ProtocolRequestTest.this.json = json;
                done = true;
            }
        };
        return connection;
    }

    /**
     * Clears done first. If no callback comes within about 15 s, it returns anyway, and the
     * asserts that follow see the old values.
     */
    private void run(HttpConnection connection) throws InterruptedException {
        done = false;
        connection.start();
        for (int i = 0; i < 1500 && !done; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void postsEncodedRequestAndDecodesReply() throws Exception {
        // The non-ASCII param checks that text survives encoding and decoding.
        run(request(new JSONObject().put("city", "杭州")));
        System.out.println("decoded reply: " + json);
        assertEquals(0, error.code);
        assertEquals(7, json.getInt("action_id"));
        assertEquals(ProtocolContext.version, json.getInt("version"));
        assertEquals("demo_app_key", json.getString("app_key"));
        assertEquals("杭州", json.getJSONObject("params").getString("city"));
        assertEquals(0, json.getJSONArray("ads").length());
        byte[] session = ProtocolContext.getSessionId();
        assertNotNull(session);

        // With no params, the stored session is reused, so the id is unchanged, and the server has
        // seen two requests in all.
        run(request(null));
        assertEquals(0, error.code);
        assertArrayEquals(session, ProtocolContext.getSessionId());
        assertEquals(2, server.requests.get());
    }

    @Test
    public void failedTriesAreRetried() throws Exception {
        // Two failures and then a success make three requests, ending with code 0.
        server.failNext = 2;
        run(request(null));
        assertEquals(0, error.code);
        assertEquals(3, server.requests.get());

        // Three failures end the request with code -2 and no JSON. The count goes from 3 to 6, so
        // a request makes at most three tries.
        server.failNext = 3;
        run(request(null));
        assertEquals(-2, error.code);
        assertNull(json);
        assertEquals(6, server.requests.get());
    }

    @Test
    public void expiredSessionIsCleared() throws Exception {
        // A 32-byte session is stored before the request, the server answers with code 2, and the
        // stored session is then removed.
        ProtocolContext.setSessionId("0123456789abcdef0123456789abcdef".getBytes("utf-8"));
        run(request(null));
        assertEquals(2, error.code);
        assertEquals("会话已过期", error.message);
        assertNull(ProtocolContext.getSessionId());
    }
}
