package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtils
{
	/**
	 * Returns 1 or a power of two; e.g. 4000x3000 with a 500x500 request gives 4, decoding to
	 * 1000x750, both still above the request.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight)
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
				&& (halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * The stream is opened twice: first to read the bounds only, then to decode with the chosen
	 * sample size.
	 */
	public static Bitmap decodeUri(Context context, Uri uri, float maxWeight, float maxHeight)
	{
		try
		{
			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, o);

			o.inSampleSize = calculateSampleSize(o, maxWeight, maxHeight);
			EvieLog.logIfNotEmpty("In Sample " + o.inSampleSize);

			o.inJustDecodeBounds = false;

			Bitmap original = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, o);

			//Rotate the bitmap as required by the exif tag
			return ExifRotator.rotateBitmapByExif(uri.getPath(), original, 0);
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Gives up after three attempts; each OutOfMemoryError halves both limits, so the third try
	 * asks for a quarter of the first size.
	 */
	public static Bitmap decodeUriScaledRetry(Context context, Uri imageFileUri, float reqHeight, float reqWidth, int braninessScale, int count)
	{
		if (count >= 3)
			return null;
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true; // obtain the size of the image, without loading it in memory
		BitmapFactory.decodeFile(imageFileUri.getPath(), bitmapOptions);

		Bitmap out = null;
		if (bitmapOptions.outHeight > reqHeight || bitmapOptions.outWidth > reqWidth)
		{
			bitmapOptions.inSampleSize = calculateSampleSize(bitmapOptions, reqWidth, reqHeight);
			EvieLog.logMessage("Sample size is " + bitmapOptions.inSampleSize);
			EvieLog.logMessage("Max W: " + reqWidth + "H: " + reqHeight);
			EvieLog.logMessage("Real W: " + bitmapOptions.outWidth + "H: " + bitmapOptions.outHeight);
			bitmapOptions.inJustDecodeBounds = false;
			// RGB_565 lowers memory use at the cost of quality; on OutOfMemoryError
			// the decode is retried with halved limits.
			bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

			bitmapOptions.inPurgeable = true;
			bitmapOptions.inInputShareable = true;
			bitmapOptions.inTempStorage = new byte[16 * 1024];

			try
			{
				out = BitmapFactory.decodeFile(imageFileUri.getPath(), bitmapOptions);
			} catch (OutOfMemoryError oome)
			{
				System.gc();
				EvieLog.logMessage("Too Large, attempt " + (count + 1) + ", sample size " + bitmapOptions.inSampleSize);
				return decodeUriScaledRetry(context, imageFileUri, reqHeight / 2, reqWidth / 2, braninessScale, count + 1);
			}
		} else
		{
			// Images already within the limits are decoded at full size with default options.
			try
			{
				File f = new File(imageFileUri.getPath());
				out = BitmapFactory.decodeFile(imageFileUri.getPath());
			} catch (OutOfMemoryError oome)
			{
				EvieLog.logMessage("Too Large, attempt " + (count + 1));
				System.gc();
				return decodeUriScaledRetry(context, imageFileUri, reqHeight / 2, reqWidth / 2, braninessScale, count + 1);
			}
		}
		return ExifRotator.rotateBitmapByExif(imageFileUri.getPath(), out, braninessScale);
	}

	/**
	 * Returns JPEG bytes at quality 80, or null after showing a toast if decoding or compression
	 * fails.
	 */
	public static byte[] compressUriToJpeg(Context context, Uri uri, float maxWidth, float maxHeight, int braninessScale)
	{
		try
		{
			Bitmap original = decodeUriSampled(context, uri, maxWidth, maxHeight, braninessScale);

			//Create a byte array output stream, put the bitmap in as jpeg
			ByteArrayOutputStream fileOutputStream = new ByteArrayOutputStream();

			// Save uri jpeg bitmap to file output stream
			original.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);


			//Convert to byte array
			return fileOutputStream.toByteArray();
		} catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(context, AppConfig.getInstance(context).getModuleString(EvieLog.code577), Toast.LENGTH_LONG).show();
		}
		//If failed return null
		return null;
	}

	/**
	 * Takes height before width, unlike compressUriToJpeg, which passes width first.
	 */
	public static Bitmap decodeUriSampled(Context context, Uri uri, float reqHeight, float reqWidth, int brainscale)
	{
		return decodeUriScaledRetry(context, uri, reqHeight, reqWidth, brainscale, 0);

	}


}
