/*
 * Loads bitmaps for image views from app assets that AppConfig lists, from files in the app cache
 * directory, or by downloading into that directory, with helpers to tint, copy and fade bitmaps
 * into views. The static display methods show a stored bitmap at once and otherwise hand the work
 * to ImageTask. The instance path exists only when the constructor gets dds true: loadImage pushes
 * requests onto a stack, LoaderThread pops them, calls fetchBitmap, fills memoryCache and posts a
 * BitmapDisplayRunnable if the view's tag still names that URL.
 */
package au.com.welvavan.evie.Models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.tasks.ImageTask;
import au.com.welvavan.rodean.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;

public class ImageLoader
{
	/**
	 * Makes fetchBitmap treat its argument as a video id: cached as the id plus .jpg and
	 * downloaded as that video's thumbnail.
	 */
	public boolean useYoutube = false;
	/**
	 * Read by BitmapDisplayRunnable to choose showBitmap's cross-fade over fadeInBitmap's
	 * animation.
	 */
	public boolean fadeEnabled = true;
	/**
	 * Shared with LoaderThread; its requests stack is also the lock both sides use.
	 */
	RequestQueue queue;
	/**
	 * Keyed by URL; a null value records a failed fetch, a cleared reference a bitmap the
	 * collector reclaimed. Written by the loader thread, read by loadImage.
	 */
	HashMap<String, SoftReference<Bitmap>> memoryCache;
	private Context context;
	/**
	 * Prefix that fetchBitmap puts before a plain file name to download it.
	 */
	protected String baseUrl = ApiEndpoints.imagesUrl;

	/**
	 * With dds false the memory cache, queue and loader thread stay null, so loadImage and enqueue
	 * need dds true; the static helpers and fetchBitmap work either way.
	 */
	public ImageLoader(Context context, boolean dds)
	{
		this.context = context;
		if (dds)
		{
			memoryCache = new HashMap<String, SoftReference<Bitmap>>();
			queue = new RequestQueue(this);
			loaderThread = new Thread(new LoaderThread(this));
			loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		}
		this.cacheDir = AppUtils.getCacheDir(context);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * SRC_ATOP keeps each pixel's alpha and paints the given colour over it, so the resource's
	 * shape comes back in one flat colour; the decoded source is recycled and only the copy
	 * returned.
	 */
	public static Bitmap tintResource(Context context, int drawable, int color)
	{
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawable);
		Bitmap dest = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
		Canvas canvas = new Canvas(dest);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		canvas.drawBitmap(bm, new Matrix(), paint);
		bm.recycle();
		return dest;
	}


	/**
	 * Returns a mutable copy, since Bitmap.createBitmap with width, height and config gives a
	 * mutable bitmap; any failure returns null, and the temp file is deleted on both paths.
	 */
	public static Bitmap copyBitmapThroughFile(Context context, Bitmap source)
	{
		if (source == null)
			return null;
		// Moves the pixels through a memory-mapped temp file so the source can be
		// recycled before the new bitmap is allocated.

		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap.Config config = source.getConfig();

		File outputDir = context.getCacheDir();
		File outputFile = null;

		try
		{
			outputFile = File.createTempFile(
				Long.toString(System.currentTimeMillis()),
				null,
				outputDir);
			outputFile.deleteOnExit();

			RandomAccessFile file = new RandomAccessFile(outputFile, "rw");

			FileChannel channel = file.getChannel();
			// Maps exactly rowBytes times height bytes, e.g. a 100 by 50 ARGB_8888 bitmap has
			// 400-byte rows, so 20000 bytes.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, source.getRowBytes() * height);
			source.copyPixelsToBuffer(map);

			// recycle the source bitmap, this will be no longer used.
			source.recycle();
			// createBitmap the bitmap, we will reuse this one
			source = Bitmap.createBitmap(width, height, config);

			// copyPixelsToBuffer left the position at the end; rewinding lets the new bitmap read
			// from the first byte.
			map.position(0);
			source.copyPixelsFromBuffer(map);// copy the byte buffer to the bitmap

			channel.close();
			file.close();
			outputFile.delete();

			return source;

		} catch (Exception e)
		{
		} finally
		{
			if (outputFile != null)
			{
				outputFile.delete();
			}
		}

		return null;
	}


	/**
	 * Returns null when the asset is not listed by AppConfig or cannot be decoded; inMutable
	 * lets callers draw onto the result.
	 */
	@SuppressLint("NewApi")
	public static Bitmap loadAssetMutable(Context context, String assetName)
	{
		Bitmap out = null;
		AppConfig instance = AppConfig.getInstance(context);
		if (!instance.hasAsset(assetName))
			return out;
		AssetManager assets = context.getAssets();
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			InputStream ims = assets.open(assetName);
			out = BitmapFactory.decodeStream(ims, null, options);
		} catch (Exception e)
		{
		}
		return out;
	}

	/**
	 * Immutable twin of loadAssetMutable: null when AppConfig does not list the asset or decoding
	 * fails.
	 */
	public static Bitmap loadAsset(Context context, String assetName)
	{
		Bitmap out = null;
		AppConfig instance = AppConfig.getInstance(context);
		if (!instance.hasAsset(assetName))
			return out;
		AssetManager assets = context.getAssets();
		try
		{
			InputStream ims = assets.open(assetName);
			out = BitmapFactory.decodeStream(ims);
		} catch (Exception e)
		{
		}
		return out;
	}

	/**
	 * The name is resolved inside the cache directory; a missing or undecodable file gives null.
	 */
	public static Bitmap loadFileBitmap(Context context, String filename)
	{
		Bitmap out = null;
		try
		{
			File cacheDir = AppUtils.getCacheDir(context);
			File file = new File(cacheDir, filename);
			if (file.exists())
			{
				out = BitmapFactory.decodeFile(file.getPath());
			}
		} catch (Exception e)
		{
		}
		return out;
	}

	/**
	 * Tries assets and the cache first; otherwise downloads url followed by filename, so url must
	 * end with its separator, into the cache file of that name and decodes it. Any failure yields
	 * null.
	 */
	public static Bitmap downloadBitmap(Context context, String url, String filename)
	{
		try
		{
			Bitmap bitmap = getBitmap(context, filename);
			if (bitmap != null)
				return bitmap;
			File cacheDir = AppUtils.getCacheDir(context);
			if (!cacheDir.exists())
				if (!cacheDir.mkdirs())
					return null;
			File file = new File(cacheDir, filename);
			URL imageUrl = new URL(url + filename);
			URLConnection ucon = imageUrl.openConnection();
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			FileOutputStream fos = new FileOutputStream(file);
			int current = 0;
			try
			{
				// Bytes are copied one at a time; a failure partway deletes the partial file, so
				// nothing is decoded and the next call downloads it again.
				while ((current = bis.read()) != -1)
					fos.write(current);
				bis.close();
				fos.flush();
				fos.close();
			} catch (IOException e)
			{
				file.delete();
				Log.i("WELVAVAN", e.getMessage());
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e)
		{
			Log.i("WELVAVAN", "getBitmap: " + e.getMessage());
		}
		return null;
	}


	/**
	 * Same SRC_ATOP tint as tintResource; the input is recycled, so callers must use only the
	 * returned bitmap. A null input returns null.
	 */
	public static Bitmap tintBitmap(Bitmap bitmap, int color)
	{
		Bitmap out = null;
		if (bitmap == null)
			return out;

		Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(dest);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		canvas.drawBitmap(bitmap, new Matrix(), paint);
		bitmap.recycle();
		return dest;
	}


	/**
	 * Shows an asset or cached file at once; otherwise ImageTask loads it in the background with
	 * the asset prefix.
	 */
	@SuppressLint("NewApi")
	public static void displayImage(Context context, ImageView imageView, String imageUrl, String assetPrefix)
	{
		Bitmap bitmap = getBitmap(context, imageUrl);
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		} else
		{
			// From Honeycomb on, the thread pool executor lets several tasks run in parallel
			// instead of one after another on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new ImageTask(context, imageView, imageUrl, assetPrefix).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new ImageTask(context, imageView, imageUrl, assetPrefix).execute();
		}
	}


	@SuppressLint("NewApi")
	public static void displayImageOptional(Context context, ImageView imageView, String imageUrl, boolean optional)
	{
		// A null or empty URL or a null view leaves everything as it is.
		if (imageUrl == null || imageView == null || imageUrl.length() == 0)
			return;
		Bitmap bitmap = getBitmap(context, imageUrl);
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		} else
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new ImageTask(context, imageView, imageUrl, optional).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new ImageTask(context, imageView, imageUrl, optional).execute();
		}
	}


	/**
	 * Registers a one-shot listener that, before the next draw, sizes the view to measuredSize[0]
	 * times multiplier in width.
	 */
	public static void resizeOnPreDraw(final ImageView imageView, final float multiplier, final int[] measuredSize)
	{
		imageView.getViewTreeObserver().addOnPreDrawListener(new ResizeOnPreDraw(imageView, measuredSize, multiplier));
	}


	public static void fadeInBitmap(ImageView imageView, Bitmap bitmap)
	{
		// The bitmap is set before the animation starts so the fade reveals the new image.
		Animation fadeInAnimation = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.fade_in);
		imageView.setImageBitmap(bitmap);
		imageView.startAnimation(fadeInAnimation);
	}


	public static void crossFadeDrawable(ImageView imageView, Drawable newImage)
	{
		// With a previous image the two are layered and cross-faded over 350 ms; with none the new
		// one is set directly.
		Drawable oldImage = imageView.getDrawable();
		if (oldImage != null)
		{
			int animationDuration = 350;
			Drawable[] layers = new Drawable[2];
			layers[0] = oldImage;
			layers[1] = newImage;
			TransitionDrawable transition = new TransitionDrawable(layers);
			transition.setCrossFadeEnabled(true);
			imageView.setImageDrawable(transition);
			transition.startTransition(animationDuration);
		} else
		{
			imageView.setImageDrawable(newImage);
		}
	}


	/**
	 * Cache directory first, then the AppConfig asset listing.
	 */
	public static boolean isCached(String imageUrl, Context context)
	{
		if (existsInCache(imageUrl, context))
			return true;
		AppConfig instance = AppConfig.getInstance(context);
		return instance.hasAsset(imageUrl);
	}


	/**
	 * Like loadFileBitmap but decoded with inMutable so callers can draw on it.
	 */
	@SuppressLint("NewApi")
	public static Bitmap loadMutableFile(Context context, String filename)
	{
		try
		{
			File cacheDir = AppUtils.getCacheDir(context);
			File file = new File(cacheDir, filename);
			if (file.exists())
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inMutable = true;
				return BitmapFactory.decodeFile(file.getPath(), options);
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * A file URI when the image's file name is in the cache directory, else the URL itself.
	 */
	public static String resolveUrl(Context context, String imageUrl)
	{
		// Takes the text after the last slash, e.g. a URL ending in /pics/cat.png checks cat.png;
		// a string with no slash is used whole, since lastIndexOf gives -1.
		String filename = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
		if (existsInCache(filename, context))
			return Uri.fromFile(new File(AppUtils.getCacheDir(context), filename)).toString();
		return imageUrl;
	}

	/**
	 * Any exception while checking counts as not cached.
	 */
	public static boolean existsInCache(String filename, Context context)
	{
		boolean out = false;
		try
		{
			File cacheDir = AppUtils.getCacheDir(context);
			File file = new File(cacheDir, filename);
			if (file.exists())
			{
				out = true;
			}
		} catch (Exception e)
		{
		}
		return out;
	}

	/**
	 * An asset wins over a cache file of the same name; null when neither decodes.
	 */
	public static Bitmap getBitmap(Context context, String filename)
	{
		Bitmap bitmap = loadAsset(context, filename);
		if (bitmap == null)
			bitmap = loadFileBitmap(context, filename);
		return bitmap;
	}


	/**
	 * Aims for a mutable bitmap: from Honeycomb on via inMutable, before it by copying through
	 * copyBitmapThroughFile, which returns null for a null input.
	 */
	public static Bitmap getBitmapCompat(Context context, String filename)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			Bitmap bitmap = loadAssetMutable(context, filename);
			if (bitmap == null)
				bitmap = loadMutableFile(context, filename);
			return bitmap;
		} else
		{
			Bitmap bitmap = loadAsset(context, filename);
			if (bitmap == null)
				bitmap = loadFileBitmap(context, filename);
			bitmap = copyBitmapThroughFile(context, bitmap);
			return bitmap;
		}
	}

	public static void showBitmap(ImageView imageView, Bitmap bitmap)
	{
		// Building the drawable with the view's resources gives it their display density.
		Resources resources = imageView.getResources();
		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		crossFadeDrawable(imageView, drawable);
	}


	/**
	 * Runs on the loader thread: tries the asset, then the cache file, then downloads into that
	 * file and decodes it; null on any failure.
	 */
	public Bitmap fetchBitmap(String url)
	{
		try
		{
			Bitmap b = loadAsset(context, url);
			if (b != null)
				return b;
			File file;
			if (useYoutube)
			{
				// The cache name adds .jpg to the id, so a later call finds the saved thumbnail.
				file = new File(this.cacheDir, url + ".jpg");
			} else
			{
				file = new File(this.cacheDir, url);
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null)
				return bitmap;
			URL imageUrl;
			if (useYoutube)
				imageUrl = new URL("http://img.youtube.com/vi/" + url + "/2.jpg");
			else
				imageUrl = new URL(this.baseUrl + url);
			URLConnection ucon = imageUrl.openConnection();
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			FileOutputStream fos = new FileOutputStream(file);
			int current = 0;
			try
			{
				while ((current = bis.read()) != -1)
					fos.write(current);
				bis.close();
				fos.flush();
				fos.close();
			} catch (IOException e)
			{
				file.delete();
				Log.i("WELVAVAN", e.getMessage());
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e)
		{
			Log.i("WELVAVAN", "getBitmap: " + e.getMessage());
		}
		return null;
	}


	/**
	 * A URL that failed (cached without a reference) only tags the view; one whose bitmap the
	 * collector cleared is enqueued again.
	 */
	public void loadImage(String url, ImageView imageView)
	{
		if (url == null || url.length() == 0)
			return;
		if (memoryCache.containsKey(url))
		{
			// The view now wants this URL, so an older request for it must not overwrite it.
			imageView.setTag(url);
			queue.removeRequestsFor(imageView);
			SoftReference<Bitmap> cached = memoryCache.get(url);
			Bitmap bitmap = cached == null ? null : cached.get();
			if (bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
			} else if (cached != null)
			{
				enqueue(url, imageView);
			}
		} else
		{
			enqueue(url, imageView);
		}
	}

	/**
	 * Tags the view first so LoaderThread's tag check lets only the latest URL for a view reach
	 * it; older queued requests for the view are dropped.
	 */
	private void enqueue(String url, ImageView imageView)
	{
		imageView.setTag(url);
		// Remove any queued requests
		queue.removeRequestsFor(imageView);
		LoadRequest request = new LoadRequest(this, url, imageView);
		synchronized (queue.requests)
		{
			// Pushed onto a stack, so the newest request is served first; notifyAll wakes the
			// loader waiting on the same monitor.
			queue.requests.push(request);
			queue.requests.notifyAll();
		}
		// Start thread if not started
		if (loaderThread.getState() == Thread.State.NEW)
			loaderThread.start();
	}

	private File cacheDir;
	/**
	 * Null unless dds was true; started once, by the first enqueue, while still in state NEW.
	 */
	private Thread loaderThread;


}
