/*
 * Renders the user's QR badge off the UI thread and shows it in an ImageView. doInBackground
 * delegates to buildBadgeBitmap, which chooses the content from profile settings and draws it with
 * ZXing. It also writes a PNG copy to the cache directory. onPostExecute delegates to showBitmap,
 * which sets the image with a fade-in and tells the listener whether a bitmap was produced.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import au.com.welvavan.rodean.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.FileOutputStream;
import java.io.IOException;

public class QrBadgeTask extends AsyncTask<View, Integer, Bitmap> {
    Context context;
    ImageView imageView;
    /**
     * Side length in pixels, used for both width and height.
     */
    int size;
    QrBadgeListener listener;

    public QrBadgeTask(Context context, ImageView ivQrCode, int width, QrBadgeListener listener) {
        this.context = context;
        this.imageView = ivQrCode;
        this.size = width;
        this.listener = listener;
    }

    private Bitmap createQrBitmap(String content, int displaySize) {
        int WIDTH = displaySize;
        int HEIGHT = displaySize;
        Bitmap bitmap = null;
        BitMatrix result;

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // The encoded matrix has the requested size. An encoding failure returns null, so the
            // listener is told the load failed.
            result = multiFormatWriter.encode(content,
                    BarcodeFormat.QR_CODE, WIDTH, HEIGHT);

        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int w = WIDTH;
        int h = WIDTH;
        bitmap  = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each matrix cell maps to one pixel, set black or white one at a time.
                bitmap.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }

        if (bitmap == null) {
            Toast.makeText(context, AppConfig.getInstance(context).getModuleString(EvieLog.code560), Toast.LENGTH_SHORT);
            return null;
        }

        // Save the image for future reference
        FileOutputStream out = null;
        try {
            // The file name is the content's hashCode appended to the cache directory path, so the
            // same content always rewrites the same file. Write errors are only printed, and the
            // bitmap is still returned.
            out = new FileOutputStream(AppUtils.getCacheDir(context).getPath() + content.hashCode());
            // PNG is a lossless format; the compression factor (100) is ignored
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    protected Bitmap buildBadgeBitmap(View... params) {
        AppConfig config = AppConfig.getInstance(context);
        // QR code content
        String content = !TextUtils.isEmpty(config.getProfileString("badgeReference"))
                ? config.getProfileString("badgeReference")
                : "sb~" + config.getProfileString("internalReference");

        Bitmap attendanceBitmap = createQrBitmap(content, size);
        return attendanceBitmap;
    }

    protected void showBitmap(Bitmap qrBitmap) {
        super.onPostExecute(qrBitmap);
        if (qrBitmap != null) {
            this.imageView.setImageBitmap(qrBitmap);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            imageView.startAnimation(anim);
        }
        // The listener is optional and receives true only when a bitmap was produced.
        if (this.listener != null) {
            this.listener.onBadgeLoaded(qrBitmap != null);
        }
    }

    protected void reportProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected Bitmap doInBackground(View... params) {
        // execute in background thread
        return buildBadgeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap qrBitmap) {
        // execute in UI thread
        showBitmap(qrBitmap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        reportProgress(progress);
    }
}
