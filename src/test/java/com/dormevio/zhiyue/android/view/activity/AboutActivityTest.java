/*
 * Robolectric tests of the about screen. The first test checks the header, the about text and the
 * short version string. It checks that tapping the version reveals the package name with the full
 * version, and that once the share text has loaded, tapping the logo starts the image viewer on
 * the server's QR image URL. The second test loads the share text before the screen starts. It
 * then follows the logo into the viewer and its share list, and checks that the Weibo entry sends
 * the share text to that package.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AppTestSupport {

    /**
     * Casts the view to TextView, so the id must name a TextView in the activity's layout.
     */
    private String text(AboutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAppInfoAndOpensTheQrImage() throws Exception {
        final AboutActivity activity = start(AboutActivity.class, new Intent());
        assertEquals("关于知悦", text(activity, R.id.header_title));
        assertEquals(application.getString(R.string.about_text), text(activity, R.id.about_text));
        assertEquals("v 1.0", text(activity, R.id.version));

        View fullVersion = activity.findViewById(R.id.full_version);
        // The full version line stays hidden until the short version is clicked.
        assertEquals(View.GONE, fullVersion.getVisibility());
        activity.findViewById(R.id.version).performClick();
        assertEquals(View.VISIBLE, fullVersion.getVisibility());
        assertEquals("com.dormevio.zhiyue.android, 完整版本号：1.0(1)", text(activity, R.id.full_version));

        // the share text is loaded from the API first, then the QR image opens the viewer
        await(() -> application.getZhiyueModel().getAppShareText() != null);
        assertEquals("我在用知悦，本地资讯、社区和二手市场都在这里",
                application.getZhiyueModel().getAppShareText().getWeibo());
        // The click happens inside the wait condition, so it is repeated until the activity
        // actually starts something; peek leaves that intent queued for the read just below.
        await(() -> {
            activity.findViewById(R.id.logo).performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The expected URL is built from the server's own base URL, so the viewer must receive an
        // absolute address rather than a bare path.
        assertEquals(server.url() + "/app/100/qr.png", viewer.getStringExtra(ImgViewerActivity.IMAGE_URL));
    }

    @Test
    public void loadsTheQrImageWhenTheShareTextIsKnown() throws Exception {
        // Loading the share text before the screen starts covers the case where the screen finds
        // it already known.
        application.getZhiyueModel().loadAppShareText();
        final AboutActivity activity = start(AboutActivity.class, new Intent());
        // Waiting for a drawable on the logo makes sure the click comes after the QR image is in
        // place.
        await(() -> ((android.widget.ImageView) activity.findViewById(R.id.logo)).getDrawable() != null);
        activity.findViewById(R.id.logo).performClick();
        assertNotNull(shadowOf(activity).peekNextStartedActivity());

        // the viewer offers the app share list for the QR code, with the share text it was given
        ImgViewerActivity viewer = start(ImgViewerActivity.class, shadowOf(activity).getNextStartedActivity());
        viewer.findViewById(R.id.img_viewer_share).performClick();
        // Six entries are offered; Weibo is installed just before index 3 is clicked, so the send
        // is addressed to that package.
        assertEquals(6, shareTargets().getChildCount());
        install("com.sina.weibo");
        shareTargets().getChildAt(3).performClick();
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("我在用知悦，本地资讯、社区和二手市场都在这里", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
