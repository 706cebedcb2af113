/*
 * Builds a 720 by 405 image for Picasso with the source bitmap drawn sharp over a faded, blurred
 * copy of itself. transform blurs a copy through boxBlur, fills the canvas with a configured
 * colour, draws the blurred copy part-transparently over it and the original on top, then recycles
 * both input bitmaps. boxBlur makes two passes: first along rows into separate channel arrays,
 * then down columns back into the pixel array. Each pass keeps running sums, so each pixel costs
 * the same work whatever the radius.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation
{
    /**
     * Kept only so transform can look up the background colour through AppConfig.
     */
    Context context;
    public BlurTransformation(Context c) {
        context = c;
    }

    /**
     * Returns a blurred mutable copy of inp, or null when radius is below 1, and leaves inp
     * unchanged. Each channel becomes a weighted average of the pixels within radius, each
     * weighted radius+1 minus its distance, so the centre counts most; positions past an edge
     * repeat the edge pixel.
     */
    private Bitmap boxBlur(Bitmap inp, int radius) {

        Bitmap originalImage = inp.copy(inp.getConfig(), true);
        if(radius < 1){
            return(null);
        }
        int w = originalImage.getWidth();
        int h = originalImage.getHeight();
        int pix[] = new int[w * h];
        originalImage.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w-1;
        int hm = h-1;
        int wh = w*h;
        int div = radius+radius+1;

        int r[]=new int[wh];
        int g[]=new int[wh];
        int b[]=new int[wh];
        int rsum,gsum,bsum,x,y,i,p,yp,yi,yw;
        int vmin[] = new int[Math.max(w,h)];

        // The weights add up to (radius+1) squared, which this equals, so dv turns a weighted
        // channel sum straight into its average; with radius 30, divsum is 961 and the table has
        // 256*961 entries, enough for the largest sum, 255*961.
        int divsum=(div+1)>>1;
        divsum*=divsum;
        int temp=256*divsum;
        int dv[]=new int[temp];
        for (i=0;i<temp;i++)
            dv[i]=(i/divsum);

        yw=yi=0;
        // Circular buffer of the div pixels now in the window, three channels each; stackpointer
        // marks the centre.
        int[][] stack=new int[div][3];
        int stackpointer;
        int stackstart;
        int[] sir;
        int rbs;
        int r1=radius+1;
        int routsum,goutsum,boutsum;
        int rinsum,ginsum,binsum;

        for (y=0;y<h;y++) {
            rsum=gsum=bsum=0;
            routsum=goutsum=boutsum=0;
            rinsum=ginsum=binsum=0;

            // Primes the window for the row's first pixel, where offsets below 0 read pixel 0. The
            // sums are split into an incoming half (right of centre) and an outgoing half (centre
            // and left) so the weighted total can slide by adding and subtracting whole halves.
            for (i=-radius;i<=radius;i++) {
                p=pix[yi+Math.min(wm,Math.max(i,0))];
                sir=stack[i+radius];
                sir[0]=(p & 0xff0000)>>16;
                sir[1]=(p & 0x00ff00)>>8;
                sir[2]=(p & 0x0000ff);
                rbs=r1-Math.abs(i);
                rsum+=sir[0]*rbs;
                gsum+=sir[1]*rbs;
                bsum+=sir[2]*rbs;
                if (i>0) {
                    rinsum+=sir[0];
                    ginsum+=sir[1];
                    binsum+=sir[2];
                } else {
                    routsum+=sir[0];
                    goutsum+=sir[1];
                    boutsum+=sir[2];
                }
            }
            stackpointer=radius;

            for (x=0;x<w;x++) {

                r[yi]=dv[rsum];
                g[yi]=dv[gsum];
                b[yi]=dv[bsum];

                // Sliding one step: subtracting outsum lowers by one the weight of every pixel at
                // or left of centre, then the oldest pixel leaves the buffer and the pixel at
                // x+radius+1, clamped to the last column, takes its slot and joins insum.
                rsum-=routsum;
                gsum-=goutsum;
                bsum-=boutsum;

                stackstart=stackpointer-radius+div;
                sir=stack[stackstart%div];

                routsum-=sir[0];
                goutsum-=sir[1];
                boutsum-=sir[2];

                // The incoming column depends only on x, so it is worked out on the first row and
                // reused for every later row.
                if(y==0) {
                    vmin[x]=Math.min(x+radius+1,wm);
                }
                p=pix[yw+vmin[x]];

                sir[0]=(p & 0xff0000)>>16;
                sir[1]=(p & 0x00ff00)>>8;
                sir[2]=(p & 0x0000ff);

                rinsum+=sir[0];
                ginsum+=sir[1];
                binsum+=sir[2];

                rsum+=rinsum;
                gsum+=ginsum;
                bsum+=binsum;

                // The new centre pixel moves from the incoming half to the outgoing half, keeping
                // the split right for the next step.
                stackpointer=(stackpointer+1)%div;
                sir=stack[(stackpointer)%div];

                routsum+=sir[0];
                goutsum+=sir[1];
                boutsum+=sir[2];

                rinsum-=sir[0];
                ginsum-=sir[1];
                binsum-=sir[2];

                yi++;
            }
            yw+=w;
        }
        // Same sliding sum down each column, reading the row results; yp steps through row
        // offsets, and rows above the top are clamped to row 0.
        for (x=0;x<w;x++) {
            rsum=gsum=bsum=0;
            routsum=goutsum=boutsum=0;
            rinsum=ginsum=binsum=0;
            yp=-radius*w;
            for(i=-radius;i<=radius;i++) {
                yi=Math.max(0,yp)+x;

                sir=stack[i+radius];

                sir[0]=r[yi];
                sir[1]=g[yi];
                sir[2]=b[yi];

                rbs=r1-Math.abs(i);

                rsum+=r[yi]*rbs;
                gsum+=g[yi]*rbs;
                bsum+=b[yi]*rbs;

                if (i>0) {
                    rinsum+=sir[0];
                    ginsum+=sir[1];
                    binsum+=sir[2];
                } else {
                    routsum+=sir[0];
                    goutsum+=sir[1];
                    boutsum+=sir[2];
                }

                if(i<hm) {
                    yp+=w;
                }
            }
            yi=x;
            stackpointer=radius;
            for (y=0;y<h;y++) {

                // keep the original alpha, replace the colour channels
                pix[yi]=(pix[yi] & 0xff000000) | (dv[rsum]<<16) | (dv[gsum]<<8) | dv[bsum];

                rsum-=routsum;
                gsum-=goutsum;
                bsum-=boutsum;

                stackstart=stackpointer-radius+div;
                sir=stack[stackstart%div];

                routsum-=sir[0];
                goutsum-=sir[1];
                boutsum-=sir[2];

                if(x==0) {
                    // Stored as a pixel offset of the row, overwriting the column indices from the
                    // row pass, which are no longer read.
                    vmin[y]=Math.min(y+r1,hm)*w;
                }
                p=x+vmin[y];

                sir[0]=r[p];
                sir[1]=g[p];
                sir[2]=b[p];

                rinsum+=sir[0];
                ginsum+=sir[1];
                binsum+=sir[2];

                rsum+=rinsum;
                gsum+=ginsum;
                bsum+=binsum;

                stackpointer=(stackpointer+1)%div;
                sir=stack[stackpointer];

                routsum+=sir[0];
                goutsum+=sir[1];
                boutsum+=sir[2];

                rinsum-=sir[0];
                ginsum-=sir[1];
                binsum-=sir[2];

                yi+=w;
            }
        }

        originalImage.setPixels(pix, 0, w, 0, 0, w, h);
        return (originalImage);
    }

    @Override
    public Bitmap transform(Bitmap source){

        int x = 720;
        int y = 405;
        int blurRadius = 30;
        Bitmap scaledImage = Bitmap.createBitmap( x, y, Bitmap.Config.ARGB_8888);
        Bitmap a = boxBlur(source, blurRadius);
        Canvas canvas = new Canvas(scaledImage);
        canvas.drawColor(AppConfig.getInstance(context).getColor(8));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // 207 of 255 lets roughly a fifth of the background colour show through the blurred copy.
        paint.setAlpha(207);
        // blurred copy is drawn larger than the target as a backdrop
        Rect targetRect = new Rect(0, -120, 864, 744);
        canvas.drawBitmap(a, null, targetRect, paint);
        // A 405-pixel square spanning the full height with its left edge at 157, placing it near
        // the horizontal middle.
        Rect targetRect2 = new Rect(157, 0, 562, 405);
        canvas.drawBitmap(source, null, targetRect2, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Picasso expects the source to be recycled when a different bitmap is returned; the
        // blurred copy is not needed once drawn.
        a.recycle();
        source.recycle();
        return scaledImage;
    }

    /**
     * The key is the same for every instance, so Picasso's cache does not tell results apart by
     * context.
     */
    @Override
    public String key() { return "blur"; } //Return some id for caching
}
