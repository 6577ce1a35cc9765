/*
 * Tests the image download manager against a local HttpServer that serves fixed bytes under /img
 * and answers 404 elsewhere. Four queued downloads report through one callback, and the test
 * checks each result: a prefixed file keeps its prefix and extension, a 404 gives an error and no
 * path, and a path with no extension is still saved. With the server stopped, a repeated download
 * is answered from the cache, a null url gives an error, and removing by prefix deletes only the
 * prefixed file.
 */
package com.baidu.appx.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadManagerTest {
    /**
     * Each callback adds {error, url, cachePath}, and the asserts index these entries in the order
     * of the download calls.
     */
    private final List<Object[]> results = new ArrayList<Object[]>();

    private final ImageDownloadManager.DownloadCallback callback = new ImageDownloadManager.DownloadCallback() {
        @Override
        public void onDownloadResult(Error error, String url, String cachePath) {
            results.add(new Object[] {error, url, cachePath});
        }
    };

    /**
     * Polls up to 1500 times at 10 ms each, about 15 s, and idles the main looper each time so
     * callbacks posted there run. It then asserts the exact count.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 1500 && results.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(count, results.size());
    }

    @Test
    public void downloadsQueuedImagesIntoTheCache() throws Exception {
        final byte[] image = {1, 2, 3, 4, 5};
        // Port 0 lets the system pick a free port, which is read back below to build the base url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().startsWith("/img");
            // A length of -1 means the 404 is sent with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
            OutputStream out = exchange.getResponseBody();
            if (found) {
                out.write(image);
            }
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ImageDownloadManager manager = ImageDownloadManager.getInstance();
        try {
            manager.download(base + "/img/a.png", "ad_", callback);
            manager.download(base + "/img/b.jpg", callback);
            manager.download(base + "/missing.png", callback);
            // The last segment has no extension and is followed by a query string.
            manager.download(base + "/img/c?v=1", callback);
            await(4);
            assertNull(results.get(0)[0]);
            assertEquals(base + "/img/a.png", results.get(0)[1]);
            File a = new File((String) results.get(0)[2]);
            assertTrue(a.getName().startsWith("ad_") && a.getName().endsWith(".png"));
            assertArrayEquals(image, Files.readAllBytes(a.toPath()));
            String b = (String) results.get(1)[2];
            assertTrue(b.endsWith(".jpg"));
            assertNotNull(results.get(2)[0]);
            assertNull(results.get(2)[2]);
            // no extension in the last path segment: no suffix, and the file is saved
            assertNull(results.get(3)[0]);
            assertArrayEquals(image, Files.readAllBytes(new File((String) results.get(3)[2]).toPath()));

            // a cached file answers at once, without a request
            server.stop(0);
            manager.download(base + "/img/a.png", "ad_", callback);
            // The count is checked with no await, so a cache hit must call back at once on this
            // thread.
            assertEquals(5, results.size());
            assertEquals(a.getPath(), results.get(4)[2]);

            // A null url still reaches the callback, as an error.
            manager.download(null, callback);
            assertNotNull(results.get(5)[0]);

            // Only files named with the prefix go; b.jpg was downloaded without one, so it stays.
            manager.removeCachedFiles("ad_");
            assertFalse(a.exists());
            assertTrue(new File(b).exists());
        } finally {
            // Frees the port if an assertion fails before the stop above.
            server.stop(0);
        }
    }
}
