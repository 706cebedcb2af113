/*
 * Tests ImageLoader under Robolectric, with a bare Activity as the context in both tests. The
 * first test serves half a PNG from a local socket and checks that downloadBitmap leaves no cache
 * file under the requested name. The second copies two pictures into AppUtils.getCacheDir and puts
 * a cleared SoftReference into memoryCache. It then calls loadImage on ImageViews and polls the
 * cache. Finally it idles the main looper so that results posted to the main thread reach the
 * views before the assertions.
 */
package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Images are downloaded into the cache folder and shown in list rows through the memory cache. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * The path is relative, so it resolves against the directory the tests run from; both tests
     * read ferry.png here and the second also reads ana.png.
     */
    private static final File PICTURES = new File("stubs/server/data/assets/images");

    @Test
    public void downloadCutOffPartwayLeavesNoFileToShowLater() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] picture = Files.readAllBytes(new File(PICTURES, "ferry.png").toPath());
        // sends the first chunk of the picture, then the connection drops
        ServerSocket server = new ServerSocket(0);
        Thread serving = new Thread(() -> {
            try {
                // The loop keeps accepting, so a second attempt gets the same cut response; it
                // ends when server.close() in the finally block makes accept throw, and that
                // exception is swallowed.
                while (true) {
                    try (Socket client = server.accept()) {
                        // Reads up to 4096 bytes of the request and discards them; the request is
                        // never parsed.
                        client.getInputStream().read(new byte[4096]);
                        OutputStream out = client.getOutputStream();
                        // Declares chunked encoding and one chunk of half the picture's length, in
                        // hex; the zero-length closing chunk is never sent, so the body is cut off
                        // when try-with-resources closes the socket.
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nTransfer-Encoding: chunked\r\n\r\n"
                                + Integer.toHexString(picture.length / 2) + "\r\n").getBytes("US-ASCII"));
                        out.write(picture, 0, picture.length / 2);
                        out.write("\r\n".getBytes("US-ASCII"));
                        out.flush();
                    }
                }
            } catch (Exception closed) {
            }
        });
        serving.start();
        try {
            ImageLoader.downloadBitmap(activity, "http://127.0.0.1:" + server.getLocalPort() + "/", "cut.png");
            assertFalse(new File(AppUtils.getCacheDir(activity), "cut.png").exists());
        } finally {
            server.close();
        }
    }

    @Test
    public void listRowShowsTheImageItLastAskedFor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : new String[] {"ferry.png", "ana.png"})
            Files.copy(new File(PICTURES, name).toPath(), new File(AppUtils.getCacheDir(activity), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        ImageLoader loader = new ImageLoader(activity, true);

        // a cached bitmap the collector has since cleared is loaded again
        SoftReference<Bitmap> cleared = new SoftReference<Bitmap>(BitmapFactory.decodeFile(new File(PICTURES, "ferry.png").getPath()));
        // After clear() the key is still in memoryCache but get() returns null, which is the same
        // state as a bitmap the collector has reclaimed.
        cleared.clear();
        loader.memoryCache.put("ferry.png", cleared);
        ImageView row = new ImageView(activity);
        loader.loadImage("ferry.png", row);
        // Waits at most 100 × 20 ms = 2 s for the entry to be filled again. The later 200 ms sleep
        // and the looper idle let the main-thread post that sets the drawable run.
        for (int i = 0; i < 100 && (loader.memoryCache.get("ferry.png").get() == null); i++) Thread.sleep(20);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row.getDrawable());

        // a recycled row asks for another picture while the first is still loading: the cached one stays
        Bitmap ferry = loader.memoryCache.get("ferry.png").get();
        ImageView recycled = new ImageView(activity);
        loader.loadImage("ana.png", recycled);
        loader.loadImage("ferry.png", recycled);
        // Waits for the ana.png load to finish, so the assertion sees whether that late result
        // replaced the ferry picture on the reused view.
        for (int i = 0; i < 100 && !loader.memoryCache.containsKey("ana.png"); i++) Thread.sleep(20);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Drawable shown = recycled.getDrawable();
        // Passes only if the drawable holds the very bitmap taken from the cache; a decoded copy
        // would fail the == check.
        assertTrue(String.valueOf(shown), shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == ferry);
    }
}
