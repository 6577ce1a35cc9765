/*
 * Tests image and view helpers under Robolectric: error-code messages, bitmaps loaded from
 * resources by screen density, and views built from a cached file or a resource name. It also
 * covers GIF header sniffing, bitmaps turned into plain or nine-patch drawables, color parsing and
 * dp conversion. Each test stands alone and uses the application context.
 */
package com.baidu.appx.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.baidu.appx.protocol.ErrorMessages;
import com.baidu.appx.widget.GifImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void errorMessagesDescribeCodesFromTheDataFile() {
        assertEquals("会话已过期", ErrorMessages.describe(2));
        assertEquals("网络错误", ErrorMessages.describe(-2));
        // A code missing from the data gives an empty message, not null.
        assertEquals("", ErrorMessages.describe(999));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void loadBitmapFindsNearestDensityAndScales() {
        // Under hdpi the bitmap comes from the nearest density and is scaled, and the test expects
        // it to be 30 by 15.
        Bitmap bitmap = ResourceBitmapLoader.loadBitmap("bdappx_close", this, context.getResources());
        assertEquals(30, bitmap.getWidth());
        assertEquals(15, bitmap.getHeight());
        // A name with no matching resource gives null instead of an exception.
        assertNull(ResourceBitmapLoader.loadBitmap("absent", this, context.getResources()));
    }

    @Test
    public void createViewFromCachedFileOrClassPathName() throws Exception {
        File gif = new File(context.getCacheDir(), "anim.gif");
        FileOutputStream out = new FileOutputStream(gif);
        // Only the GIF89a header is written, and that is enough for createView to return a
        // GifImageView.
        out.write("GIF89a".getBytes());
        out.close();
        assertTrue(ViewUtils2.createView(gif.getPath(), context, null) instanceof GifImageView);

        // A name that is not a file path is looked up as a resource and gives an ImageView.
        View view = ViewUtils2.createView("bdappx_close", context, this);
        assertTrue(view instanceof ImageView);
        ViewUtils2.setViewScaleType(view, ImageView.ScaleType.FIT_XY);
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) view).getScaleType());

        // A path to a file that does not exist gives null.
        assertNull(ViewUtils2.createView(new File(context.getCacheDir(), "none.png").getPath(), context, null));
        InputStream gifStream = new ResetInputStream(new ByteArrayInputStream("GIF87a..".getBytes()));
        // isGifStream must leave the stream where it started, as the next read returning 'G'
        // shows.
        assertTrue(ViewUtils2.isGifStream(gifStream));
        assertEquals('G', gifStream.read()); // the header stays for the GIF view
        // A PNG signature is not taken for a GIF.
        assertFalse(ViewUtils2.isGifStream(new ByteArrayInputStream("\u0089PNG".getBytes())));
    }

    @Test
    public void toDrawableMakesNinePatchesWithTheChunksPadding() {
        Bitmap plain = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(ViewUtils2.toDrawable(plain, context.getResources()) instanceof BitmapDrawable);
        // The ints are written in native order. The test expects offsets 12, 16, 20 and 24 to be
        // read as left, right, top and bottom padding, so 1, 2, 3, 4 becomes Rect(1, 3, 2, 4).
        ByteBuffer chunk = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
        chunk.putInt(12, 1).putInt(16, 2).putInt(20, 3).putInt(24, 4);
        Bitmap patch = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The chunk is set straight into the bitmap field, so toDrawable sees a nine-patch bitmap
        // without one being decoded.
        ReflectionHelpers.setField(patch, "mNinePatchChunk", chunk.array());
        Drawable drawable = ViewUtils2.toDrawable(patch, context.getResources());
        assertTrue(drawable instanceof NinePatchDrawable);
        Rect padding = new Rect();
        drawable.getPadding(padding);
        assertEquals(new Rect(1, 3, 2, 4), padding);
    }

    @Test
    public void colorsAndUnits() {
        assertEquals(Color.RED, ViewUtils2.parseColorOrDefault("#ff0000", Color.BLACK));
        // Empty input falls back to the given default.
        assertEquals(Color.BLACK, ViewUtils2.parseColorOrDefault("", Color.BLACK));
        float density = context.getResources().getDisplayMetrics().density;
        // 10 dp times the density, checked with a 0.01 tolerance; at density 1.0 this is 10 px.
        assertEquals(10 * density, ViewUtils2.dpToPx(10, context), 0.01);
    }
}
