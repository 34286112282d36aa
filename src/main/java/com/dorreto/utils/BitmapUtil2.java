package com.dorreto.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

public class BitmapUtil2 {
	
	private static Bitmap decodedBitmap;
	private static int sampleSize;
	
	/**
	 * Decodes a downsampled bitmap that fits roughly within width x height, then applies the EXIF
	 * rotation. Returns null if decoding or rotation fails.
	 */
	public static Bitmap decodeScaledFile(String imagePath,int width, int height, Activity activity) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass reads outWidth/outHeight without allocating pixels, for computing the
		// sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		sampleSize = BitmapUtil2.computeSampleSize(options, width, height);
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap result = null;
		try {
			decodedBitmap = BitmapFactory.decodeFile(imagePath, options);
			result = rotateBitmap(imagePath, decodedBitmap, activity);
		} catch (Exception e) {
		}
		return result;
	}

	public static int[] getImageSize(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		return new int[]{options.outWidth,options.outHeight};
	}

	public static Bitmap decodeResourceScaled(Resources resource, int resId, int width, int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resource, resId, options);
		options.inSampleSize = computeSampleSize(options, width, height);
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(resource, resId, options);
		// Rewrites outWidth/outHeight so the shorter side equals the larger of width and height;
		// the crop below uses these values.
		scaleOptions(options,Math.max(width, height));
		return cropThumbnail(bitmap, options.outWidth, options.outHeight);
	}
	
	/**
	 * Rounds the larger of the height and width ratios; e.g. 4000x3000 into 1000x1000 gives 4.
	 * BitmapFactory may round non-powers of two down.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int width, int height) {
		int inSampleSize = 1;
		final int originHeight = options.outHeight;
		final int originWidth = options.outWidth;
		if (originHeight > height || originWidth > width) {
			final int halfHeight = Math.round((float) originHeight / height);
			final int halfWidth = Math.round((float) originWidth / width);
			inSampleSize = halfHeight >= halfWidth ? halfHeight : halfWidth;
		}
		// An image no wider than the target is never downsampled, even if it is taller.
		if (originWidth <= width) {
			inSampleSize = 1;
		}
		return inSampleSize;
	}
	
	/**
	 * Scales so the shorter side becomes scalSize, keeping aspect; e.g. 800x1200 with 600 gives
	 * 600x900. Zero dimensions leave options unchanged.
	 */
	public static void scaleOptions(BitmapFactory.Options options, int scalSize) {
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		if (outWidth != 0 && outHeight != 0 && scalSize != 0) {
			if (outWidth < outHeight) {
				options.outWidth = scalSize;
				options.outHeight = (int) (outHeight * ((double) scalSize / (double) outWidth));
			} else {
				options.outHeight = scalSize;
				options.outWidth = (int) (outWidth * ((double) scalSize / (double) outHeight));
			}
		}
	}
	
	private static Bitmap cropThumbnail(Bitmap bitmap, int width, int height) {
		Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height);
		// Frees the source only when extractThumbnail returned a new bitmap.
		if (bitmap != thumbnail) {
			bitmap.recycle();
		}
		return thumbnail;
	}
	
	public static Bitmap rotateBitmap(String path, Bitmap source, Activity activity) {
		ExifInterface exif = null;
		int degrees = 0;
		Bitmap rotateBitmap = null;
		try {
			exif = new ExifInterface(path);
			// Missing or unknown orientation leaves degrees at 0; mirrored orientations are not
			// handled.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		try {
			// With a 0-degree matrix createBitmap may return the same object, so the check below
			// avoids recycling the result.
			rotateBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix,true);
		} catch (Exception e) {
			rotateBitmap = null;
		}
		
		// The source is recycled even when rotation failed and null is returned, so callers must
		// not reuse it.
		if (source != rotateBitmap && source != null) {
			source.recycle();
		}
		return rotateBitmap;
	}

	public static int[] getImageBounds(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		return new int[]{options.outWidth,options.outHeight};
	}
	
}
