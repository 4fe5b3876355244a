/*
 * Tests image loading: ImageLoader fetches a PNG from a local HttpServer in the background and
 * sets it on an ImageView on the main thread, while DiskBackedCache stores bytes under the name
 * its hasher derives from the URI.
 */
package com.miui.zeus.landingpage.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stop() {
        // Only the first test starts a server, so the field can be null here.
        if (server != null) server.stop(0);
    }

    @Test
    public void feedImageUrlEndsAsTheViewsBitmap() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An odd 7 × 5 size shows that the bitmap on the view is the image served, and not some
        // default.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        ImageView view = new ImageView(context);

        // The load runs in the background, so the view has no drawable when this call returns.
        ImageLoader.getInstance(context).load(view, "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png");
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each time so a
        // posted setImage call can run.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        assertEquals(7, drawable.getBitmap().getWidth());
        assertEquals(5, drawable.getBitmap().getHeight());
    }

    @Test
    public void fileCacheStoresUnderTheTransformedName() throws Exception {
        File dir = new File(context.getCacheDir(), "images");
        String uri = "http://127.0.0.1/icon.png";
        // HashCodeHasher names each cached file after the URI's String.hashCode.
        DiskBackedCache cache = new DiskBackedCache(dir, null, new HashCodeHasher());

        // save reports true once all three bytes are written.
        assertTrue(cache.save(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}), null));

        File file = cache.get(uri);
        // The file sits directly in the cache folder, named with the decimal hashCode of the URI.
        assertEquals(new File(dir, String.valueOf(uri.hashCode())), file);
        assertEquals(3, Files.readAllBytes(file.toPath()).length);
        // The digest algorithm name is hidden (""): getInstance fails and the missing hash cannot become a name.
        assertThrows(NullPointerException.class, () -> new DigestStringHasher().transform(uri));
    }
}
