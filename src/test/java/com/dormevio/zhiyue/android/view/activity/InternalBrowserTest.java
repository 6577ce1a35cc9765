/*
 * Robolectric tests of the in-app browser, driving its WebView through ShadowWebView by calling
 * the installed chrome and view clients directly. They check three things: that the "url" extra is
 * loaded; that the header progress bar follows both progress reports and page start and finish;
 * and that every file-chooser path ends in one page callback. The file-chooser paths are a picked
 * picture, a cancelled dialog and a cancelled picker. A last test checks that activity results are
 * handed to the page as a javascript URL.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InternalBrowserTest extends AppTestSupport {
    private InternalBrowser browser;
    private WebView web;
    private ShadowWebView shadowWeb;
    /**
     * Records each value the page callback receives, in order, with null for "no picture"; its
     * size counts how many times the browser answered.
     */
    private final List<Object> chosen = new ArrayList<Object>();

    @Before
    public void open() {
        // Runs before each test, so every test gets a fresh browser already loading this page.
        browser = start(InternalBrowser.class, new Intent().putExtra("url", "http://127.0.0.1/page.html"));
        web = (WebView) browser.findViewById(R.id.inter_web);
        shadowWeb = shadowOf(web);
    }

    /**
     * Calls the browser's chrome client the way a page's file input would; the chooser parameters
     * are passed as null.
     */
    private void chooseFile() {
        WebChromeClient chrome = shadowWeb.getWebChromeClient();
        chrome.onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                // Only the first Uri is kept, since one picture is picked per call.
                chosen.add(value == null ? null : value[0]);
            }
        }, null);
    }

    @Test
    public void loadsTheUrlWithProgress() {
        assertEquals("http://127.0.0.1/page.html", shadowWeb.getLastLoadedUrl());
        View progress = browser.findViewById(R.id.header_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A partial value such as 60 keeps the bar shown; only 100 hides it, as INVISIBLE rather
        // than GONE.
        shadowWeb.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        WebViewClient client = shadowWeb.getWebViewClient();
        client.onPageStarted(web, "http://127.0.0.1/next.html", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, "http://127.0.0.1/next.html");
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void fileChooserReturnsThePickedPicture() throws Exception {
        chooseFile();
        // Item 1 of the chooser dialog starts a picker for a result; idling the main looper runs
        // the posted work before the started intent is read.
        shadowOf(latestDialog().getListView()).performItemClick(1);
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(browser).getNextStartedActivityForResult().intent;
        File photo = new File(browser.getCacheDir(), "photo.jpg");
        photo.createNewFile();
        // Answering the picker with a file Uri must reach the callback with the "file" scheme
        // intact.
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, chosen.size());
        assertEquals("file", ((Uri) chosen.get(0)).getScheme());

        chooseFile();
        // Cancelling the dialog must still answer the callback with null; otherwise the size would
        // stay at 1.
        latestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(2, chosen.size());
        assertNull(chosen.get(1));

        // the picker is left without a picture: the page hears no picture too
        chooseFile();
        shadowOf(latestDialog().getListView()).performItemClick(1);
        ShadowLooper.idleMainLooper();
        // A cancelled result with null data must also give null, not leave the page waiting.
        shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(3, chosen.size());
        assertNull(chosen.get(2));
    }

    @Test
    public void jsApiResultsGoToThePage() {
        // The request code and the result code (RESULT_OK is -1) become call arguments; the
        // leading check lets pages without onActivityResult ignore the call.
        browser.onActivityResult(150, Activity.RESULT_OK, null);
        assertEquals("javascript:window.onActivityResult&&onActivityResult(150,-1)", shadowWeb.getLastLoadedUrl());
    }
}
