/*
 * Runs ImageUploader against a local HttpServer that records the raw request body and answers
 * success only on /Comment/AddImage. A 1600x800 JPEG tagged as rotated 90 degrees is uploaded with
 * a text field. The test cuts the file part out of the multipart body, decodes it and checks its
 * size. A second upload to another path then checks the failure callback. The volatile fields pass
 * the request body and the callback result from other threads to the test thread.
 */
package au.com.welvavan.evie.Models.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A status or comment with a picture: the form and the upright JPEG reach the server as one multipart post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageUploaderTest {

    volatile String result;
    volatile String body;

    @Test
    public void imageAndFormReachTheServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // ISO-8859-1 maps each byte to exactly one char, so the JPEG bytes can later be cut
            // from this string and turned back into the same bytes.
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // Any other path gets response 500 inside the JSON while the HTTP status stays 200, so
            // the failure is read from the reply's content.
            byte[] reply = (exchange.getRequestURI().getPath().equals("/Comment/AddImage")
                    ? "{\"response\":200,\"filename\":\"a1.jpg\"}" : "{\"response\":500}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Port 0 lets the system pick a free port, which is read back here to build the base URL.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        // a 1600x800 photo whose EXIF tag says it was taken turned 90 degrees
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation tag is written into the saved file, so the uploader has to read it back
        // from the file.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        try {
            RequestParams params = new RequestParams();
            params.put("text", "At the pier");
            upload(base + "Comment/AddImage", photo, params);
            assertEquals("a1.jpg", result);
            assertTrue(body.contains("name=\"text\""));
            assertTrue(body.contains("At the pier"));
            // sampled by 4 (the largest power of two that keeps both sides above 100), then turned upright
            int start = body.indexOf("\r\n\r\n", body.indexOf("filename=")) + 4;
            byte[] jpeg = body.substring(start, body.indexOf("\r\n--", start)).getBytes(StandardCharsets.ISO_8859_1);
            Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // 1600/4 by 800/4 gives 400 by 200; the quarter turn swaps the sides to 200 wide and
            // 400 high.
            assertEquals(200, sent.getWidth());
            assertEquals(400, sent.getHeight());

            upload(base + "Comment/Rejects", photo, new RequestParams());
            // The rejecting path answers {"response":500}, which must end in onFail rather than
            // onSuccess.
            assertEquals("fail", result);
        } finally {
            server.stop(0);
        }
    }

    private void upload(String url, File photo, RequestParams params) throws InterruptedException {
        // Cleared first so that the wait loop stops only on this upload's own callback.
        result = null;
        ImageUploader.upload(RuntimeEnvironment.getApplication(), url, Uri.fromFile(photo), params, 0, 100, 100,
                new ImageUploader.Callback() {
                    @Override
                    public void onFail() {
                        result = "fail";
                    }

                    @Override
                    public void onSuccess(String filename) {
                        result = filename;
                    }
                });
        // At most 400 passes of 25 ms, about ten seconds. If no callback arrives, result stays
        // null and the caller's assertion fails.
        for (int i = 0; i < 400 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
