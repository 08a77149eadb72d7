/*
 * Checks that the thumbnail loader declines web addresses and non-video files and, for a local
 * video, returns a registered frame with its MIME type and original size. A 1920×1080 frame comes
 * back scaled to 200 wide, while a 300×500 one keeps its width.
 */
package com.ixvinia.toefllistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.koushikdutta.ion.bitmap.BitmapInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoThumbnailLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final VideoThumbnailLoader loader = new VideoThumbnailLoader();

    private BitmapInfo thumbnail(String path, int width, int height) throws Exception {
        // Registers a generated frame at time 1 for the path, so the shadow retriever has a frame
        // to give. Then get waits at most 10 s for the load.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return loader.loadBitmap(context, null, path, "file://" + path, 200, 200, false).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void loadsVideoFramesOnly() throws Exception {
        // Both calls return null rather than a future: neither a web address nor a local file that
        // is not a video is taken.
        assertNull(loader.loadBitmap(context, null, "k", "http://host/clip.mp4", 200, 200, false));
        assertNull(loader.loadBitmap(context, null, "k", "file:///sdcard/notes.txt", 200, 200, false));

        BitmapInfo large = thumbnail("/sdcard/large.mp4", 1920, 1080);
        assertEquals("video/mp4", large.mimeType);
        assertEquals(200, large.bitmap.getWidth());
        // 1920×1080 is scaled to the 200 width: 1080 × 200 / 1920 = 112.5, cut to 112, while
        // originalSize keeps the frame's own width of 1920.
        assertEquals(112, large.bitmap.getHeight());
        assertEquals(1920, large.originalSize.x);

        BitmapInfo small = thumbnail("/sdcard/small.mp4", 300, 500);
        // This frame comes back 300 wide, more than the 200 asked for, so it is not scaled down to
        // the requested box.
        assertEquals(300, small.bitmap.getWidth());
    }
}
