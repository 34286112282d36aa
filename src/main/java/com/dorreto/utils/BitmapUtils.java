/*
 * Static helpers that size bitmaps in three ways. They crop or scale an existing bitmap to a
 * target size, decode a file, resource or content URI at a reduced size, and turn a bitmap by its
 * EXIF orientation. Decoding runs in two passes: a bounds-only pass reads the size, then a real
 * decode uses a sample size derived from it. rotateBitmap, cropThumbnail and the resource decode
 * recycle the bitmap they receive once a new one is made. Some results also pass through static
 * fields that every caller shares.
 */
package com.dorreto.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Scaling for the editor's save (the view-sized photo and the photo at its decoded size) and for
 * the slideshow frames; decoding of files, resources and content URIs scaled down and turned by
 * their EXIF orientation; and removal of a saved image from the MediaStore.
 */
public class BitmapUtils {

    /**
     * Cuts the centre of the source to the aspect of width x height, then scales it to exactly
     * that size.
     */
    public static Bitmap scaleAndCrop(Bitmap source, int width, int height, boolean filter) {
        int cropWidth = source.getWidth();
        int cropHeight = source.getHeight();
        // Compares the two aspects by cross-multiplying in long, which avoids float error and int
        // overflow on large sizes. Example: a 400x300 source cut for 100x100 gives 40000 > 30000,
        // so the source is wider and cropWidth becomes 300*100/100 = 300.
        if ((long) cropWidth * height > (long) cropHeight * width) {
            // Keeps at least one pixel, because createBitmap rejects a width or height of 0.
            cropWidth = Math.max(1, cropHeight * width / height);
        } else {
            cropHeight = Math.max(1, cropWidth * height / width);
        }
        // The offsets centre the cut: in the example, x = (400-300)/2 = 50 and y = 0, giving a
        // 300x300 region.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, filter);
    }

    /**
     * Scales to width x height. With fit the aspect is kept and the result fits inside that size;
     * without it the bitmap is stretched to it.
     */
    public static Bitmap resizeBitmap(Bitmap source, int width, int height, boolean fit) {
        if (fit) {
            // fit takes the smaller ratio so that both sides fit. Example: 800x400 into 200x200
            // gives min(0.25, 0.5) = 0.25 and a 200x100 result.
            float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
            width = Math.max(1, Math.round(source.getWidth() * scale));
            height = Math.max(1, Math.round(source.getHeight() * scale));
        }
        // Always filtered here, while scaleAndCrop lets the caller choose.
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * A landscape frame gets the canvas height, so it can pan across the square canvas.
     */
    public static Bitmap scaleBitmapLandscape(Bitmap source, int size) {
        // The float cast comes before the multiply, so large sizes do not overflow int. Example: a
        // 1600x900 frame with size 450 gets width round(1600*450/900) = 800, giving 800x450.
        int width = Math.max(1, Math.round((float) source.getWidth() * size / source.getHeight()));
        return Bitmap.createScaledBitmap(source, width, size, true);
    }

    /**
     * A portrait frame gets the canvas width, so it can pan down the square canvas.
     */
    public static Bitmap scaleBitmapPortrait(Bitmap source, int size) {
        // Example: a 900x1600 frame with size 450 gets height round(1600*450/900) = 800, giving
        // 450x800.
        int height = Math.max(1, Math.round((float) source.getHeight() * size / source.getWidth()));
        return Bitmap.createScaledBitmap(source, size, height, true);
    }

	
	/**
	 * Results of the most recent decodeScaledFile call. They are shared by all callers and
	 * overwritten on each call.
	 */
	private static Bitmap decodedBitmap;
	private static int sampleSize;
	
	/**
	 * Decodes the file at a sample size chosen for width x height, then turns it by its EXIF
	 * orientation. An unreadable file gives a null decode, rotateBitmap then returns null, and so
	 * does this method.
	 */
	public static Bitmap decodeScaledFile(String imagePath,int width, int height, Activity activity) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds pass: with inJustDecodeBounds set, only outWidth and outHeight are filled and no
		// pixels are allocated.
		BitmapFactory.decodeFile(imagePath, options);
		sampleSize = BitmapUtils.computeSampleSize(options, width, height);
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap result = null;
		try {
			decodedBitmap = BitmapFactory.decodeFile(imagePath, options);
			// When a rotation is applied, rotateBitmap recycles the decoded bitmap, so only result
			// holds usable pixels afterwards.
			result = rotateBitmap(imagePath, decodedBitmap, activity);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Bounds-only read that returns {width, height} as stored in the file, before any EXIF turn;
	 * the values are -1 when the file cannot be decoded.
	 */
	public static int[] getImageSize(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		return new int[]{options.outWidth,options.outHeight};
	}

	/**
	 * Decodes a resource at a sample size for width x height, then scales it so its shorter side
	 * equals max(width, height). Example without density scaling: a 1200x2400 resource for 100x200
	 * gets sample 12, and the decoder rounds this down to a power of two, 8, giving 150x300.
	 * scaleOptions then gives 200x400, the size that is returned.
	 */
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
		// options is reused: its out fields now hold the decoded size and become the input to
		// scaleOptions.
		scaleOptions(options,Math.max(width, height));
		// The target keeps the bitmap's aspect, so extractThumbnail scales it with little or no
		// cutting, and cropThumbnail recycles the larger decode.
		return cropThumbnail(bitmap, options.outWidth, options.outHeight);
	}
	
	/**
	 * Takes the rounded ratio of source to target on each side, and the larger one wins. Any
	 * source no wider than the target gets 1, whatever its height. Example: 4000x3000 for
	 * 1000x1000 gives max(3, 4) = 4, while 800x3000 for 1000x1000 first gets 3 and is then reset
	 * to 1.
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
		if (originWidth <= width) {
			inSampleSize = 1;
		}
		return inSampleSize;
	}
	
	/**
	 * Rewrites outWidth and outHeight in place so the shorter side equals scalSize and the longer
	 * side keeps the aspect; the cast truncates. Nothing changes when either side or scalSize is
	 * 0. Example: 150x300 with 200 gives 200x400, and a square takes the else branch.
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
	
	/**
	 * Recycles the input only when extractThumbnail returned a different bitmap, so the caller
	 * owns just the returned one.
	 */
	private static Bitmap cropThumbnail(Bitmap bitmap, int width, int height) {
		Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height);
		if (bitmap != thumbnail) {
			bitmap.recycle();
		}
		return thumbnail;
	}
	
	/**
	 * Turns source by the EXIF orientation of the file at path. Flips, normal and missing values
	 * all give 0 degrees. Returns null when source is null or the bitmap cannot be created, and
	 * recycles source whenever a new bitmap replaces it.
	 */
	public static Bitmap rotateBitmap(String path, Bitmap source, Activity activity) {
		ExifInterface exif = null;
		int degrees = 0;
		Bitmap rotateBitmap = null;
		try {
			exif = new ExifInterface(path);
			// A missing tag reads as the default 1, normal, and falls through to 0 degrees.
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
			// An unreadable file leaves degrees at 0, so the bitmap passes through unturned.
			e.printStackTrace();
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		try {
			// With 0 degrees Bitmap.createBitmap can return source itself; the identity check
			// below then keeps source from being recycled.
			rotateBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix,true);
		} catch (Exception e) {
			rotateBitmap = null;
		}
		
		// A null source makes createBitmap throw above, leaving rotateBitmap null with nothing
		// recycled.
		if (source != rotateBitmap && source != null) {
			source.recycle();
		}
		return rotateBitmap;
	}

	/**
	 * Same bounds-only read as getImageSize, with the same -1 result on failure.
	 */
	public static int[] getImageBounds(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		return new int[]{options.outWidth,options.outHeight};
	}
	
	/**
	 * Maps degrees to EXIF orientation constants, the reverse of rotationForExif; 0 maps to
	 * ORIENTATION_UNDEFINED, not NORMAL. The map is public and mutable.
	 */
	public static final HashMap<Integer, Integer> orientationDegrees = new HashMap<Integer, Integer>();
	
	static {
		orientationDegrees.put(270, ExifInterface.ORIENTATION_ROTATE_270);
		orientationDegrees.put(180, ExifInterface.ORIENTATION_ROTATE_180);
		orientationDegrees.put(90, ExifInterface.ORIENTATION_ROTATE_90);
		orientationDegrees.put(0, ExifInterface.ORIENTATION_UNDEFINED);
	}
	
	/**
	 * Deletes the MediaStore image row whose DATA column equals the given path. This only happens
	 * when the package holds the CAMERA permission; otherwise nothing is done.
	 */
	public static void deleteImageByPath(Context ctx, String pathToDelete) {
        if (ctx.getPackageManager().checkPermission(
                "android.permission.CAMERA", ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            Cursor imageCursor = MediaStore.Images.Media.query(
                    ctx.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    MediaStore.Images.ImageColumns.DATA + "=?",
                    new String[]{pathToDelete}, null);
            // moveToFirst is false for an empty result, so a path with no row deletes nothing;
            // with several matches only the first row is removed.
            if (imageCursor != null && imageCursor.moveToFirst()) {
                long id = imageCursor.getLong(0);
                Uri imageUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                ctx.getContentResolver().delete(imageUri, null, null);
            }
            if (imageCursor != null) {
                imageCursor.close();
            }
        }

    }
		
        /**
         * Orientation read by the last loadBitmapFromUri call. It is shared by all callers and
         * overwritten on each call.
         */
        public static int exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
	    public static int pendingCount = 0;
	    public static float scale = 1.0f;
	    
	    /**
	     * Loads a bitmap from the given uri, rotated by its EXIF orientation and scaled to the screen.
	     * 
	     * @param uri image to load
	     * @param activity activity whose display gives the target size
	     * @param from "Album" or "Camera"; selects how the EXIF orientation is read
	     * @return the rotated and scaled bitmap
	     */
	    public static Bitmap loadBitmapFromUri(Uri uri, Activity activity, String from) {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inPurgeable = true;
	        DisplayMetrics displaymetrics = new DisplayMetrics();
	        WindowManager window = activity.getWindowManager();
	        window.getDefaultDisplay().getMetrics(displaymetrics);
	        
	        // Matching ignores case, and from must not be null. A value that matches neither
	        // branch leaves exifOrientation as the previous call set it.
	        if(from.equalsIgnoreCase("Album")){
	        	// Reset before reading, as in the Camera branch, so a failure here (e.g. a content URI
	        	// that is no file) leaves "no rotation" rather than the last image's orientation.
	        	exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
	        	try
	        	{
	        		File file = new File(uri.getPath());
	        		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
	                exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        		
	        	} catch(Exception ex) {ThrowableExtension.printStackTrace(ex);}
	        }
	        else if(from.equalsIgnoreCase("Camera")){
	        	 File file = new File(uri.getPath());
	        	 exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
	        	 try {
	        		 ExifInterface exif = new ExifInterface(file.getAbsolutePath());
	        		 exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        	 } catch (IOException e) { }
	        }
	        
	        // The static field is passed on, so the turn applied is whatever this call left in it.
	        return decodeScaledBitmap(activity, uri, exifOrientation); 
	    }
	    
		/**
		 * Decodes the URI twice, first for bounds and then for pixels, using a sample size based
		 * on the screen. Then, in one matrix, it turns the image by the EXIF rotation and scales
		 * it to fit the screen width, limited by the screen height.
		 */
		public static Bitmap decodeScaledBitmap(Context context, Uri uri, int exifOrientation) {
		    
		    float photoW = 0;
			float photoH = 0; 
			BitmapFactory.Options bounds = new BitmapFactory.Options();
	          bounds.inJustDecodeBounds = true;
	          ContentResolver cr = context.getContentResolver();
	          InputStream is = null;
	          try {
	              is = cr.openInputStream(uri);
	              // If the stream cannot be opened, this decode never runs and outWidth and
	              // outHeight stay 0; a failed decode sets them to -1.
	              BitmapFactory.decodeStream(is, null, bounds);
	              if (is != null) {
	                  is.close();
	              }
	          } catch (Exception e)
	          {
	              
	          }
	          
	          photoW = bounds.outWidth;
	          photoH = bounds.outHeight;
		    
		    // Set width/height of recreated image
	          
	          DisplayMetrics displaymetrics = new DisplayMetrics();
		      // context is cast to Activity, so any other kind of context throws
		      // ClassCastException here.
		      WindowManager window = ((Activity) context).getWindowManager();
		      window.getDefaultDisplay().getMetrics(displaymetrics);
		     
		      int targetHeight =  displaymetrics.heightPixels;
		      int targetWidth = displaymetrics.widthPixels;
	          
		    boolean searchMore = false;
		   
		    int rotation = rotationForExif(exifOrientation);
		    
		    int sampleSizes = 1;
		
		    // Determine how much to scale down the image
		    if( Math.abs(rotation)!=90 && Math.abs(rotation)!=270 )
		    {
		    	// Example: a 4000x3000 image on a 1080x1920 screen gives round(3.70) = 4 and
		    	// round(1.56) = 2, so the sample size is 4.
		    	sampleSizes = Math.round(photoW / displaymetrics.widthPixels);
		    	int temp = Math.round(photoH / displaymetrics.heightPixels);
		    	
		    	sampleSizes = sampleSizes > temp ? sampleSizes : temp;
		    }
		    else		    {
		    	sampleSizes = Math.round( photoH / displaymetrics.widthPixels); // note that the width and height are "reverted" 
		    	
		    	int temp = Math.round( photoW / displaymetrics.heightPixels); // note that the width and height are "reverted" 
		    	
		    	sampleSizes = sampleSizes > temp ? sampleSizes : temp;
		    }
			
		    BitmapFactory.Options factoryOptions = new BitmapFactory.Options();

		    	InputStream inputStream;
		    	Bitmap unscaledBitmap = null;
		    	try {
		    		inputStream = cr.openInputStream(uri);
		    		// A ratio that rounds to 0, for an image under half the screen, falls to the
		    		// else branch and decodes at 1.
		    		if(sampleSizes > 1)		    		{
		    			factoryOptions.inSampleSize = sampleSizes;
						unscaledBitmap = BitmapFactory.decodeStream(inputStream, null, factoryOptions); 
		    		}
		    		else
		    		{
		    			factoryOptions.inSampleSize = 1;
						unscaledBitmap = BitmapFactory.decodeStream(inputStream, null, factoryOptions);
		    		   
		    		}
				} catch (Exception e) {
				}

		    if (unscaledBitmap != null)
		    {
		    	// From here on photoW and photoH hold the sampled size, for example 1000x750 in
		    	// the example above.
		    	photoW = unscaledBitmap.getWidth();
		    	photoH = unscaledBitmap.getHeight();
		    }
		    
		    // -1 comes from a failed bounds decode and 0 from a stream that never opened. In both
		    // cases the screen size is used instead, and scaling is switched off below.
		    if( photoH == -1 || photoW == -1 || photoW==0 )
		    {
		    	photoH = targetHeight; 
		    	photoW = targetWidth;
		    	// set the photoH/W to manually enter, so we can set our scalefactor
		    	searchMore = true; // and set this to true, so we'll know to ignore invalid values below.	    	
		    }
		    
		    float scaleW = 1, scaleH = 1;
		    if( Math.abs(rotation)!=90 && Math.abs(rotation)!=270 )
		    {
		    	// fit the width to the screen, limit the height to the screen height
		    	scaleW = new BigDecimal((float)targetWidth/photoW).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		    	// scaleW fits the width to the screen, rounded half-up to two decimals. Example:
		    	// 1000x750 on 1080x1920 gives scaleW = 1.08, a height of 810, which is within
		    	// 1920, and so scaleH = 1.08 as well. A height over the screen instead gets scaleH
		    	// = screen height / photoH, and the two scales then differ.
		    	float temp = photoH * scaleW;
		    	
		    	if( temp > targetHeight )
		    	{
		    		scaleH = new BigDecimal((float)targetHeight/photoH).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		    	}
		    	else
		    		scaleH = new BigDecimal((temp)/photoH).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		    }
		    else
		    {
		    	// rotated image: width and height are swapped against the screen
		    	scaleW = new BigDecimal((float)targetWidth/photoH).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		    	// Example for 90 degrees: 1000x750 on 1080x1920 gives scaleW = 1080/750 = 1.44,
		    	// then 1000*1.44 = 1440, which is within 1920, so scaleH = 1.44.
		    	float temp = photoW * scaleW;
		    	
		    	if( temp > targetHeight )
		    	{
		    		scaleH = new BigDecimal((float)targetHeight/photoW).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		    	}	
		    	else
		    		scaleH = new BigDecimal((temp)/photoW).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		    }
		    
		    // Create the matrix to scale it
		    Matrix scaleFactorMatrix = new Matrix();
		    // The rotation comes before the scale, so scaleW and scaleH act on the axes of the
		    // turned image.
		    if (rotation != 0) {
		        scaleFactorMatrix.postRotate(rotation);
		    }
		    if( searchMore == true )
		    {
			    // the size was taken from the screen, so do not scale
			    scaleW = 1;
			    scaleH = 1;
		    }
		    scaleFactorMatrix.postScale(scaleW, scaleH);
		  
		    Bitmap result = null;
		    
		    try{
		        // A null unscaledBitmap throws here, and the catch then builds a blank RGB_565
		        // bitmap of photoW x photoH, which is the screen size in that case, so a blank
		        // image is returned.
		        result = Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), scaleFactorMatrix, true);
		    } catch( Exception e )
		    {
		        Bitmap temp = Bitmap.createBitmap((int)photoW,(int)photoH,Bitmap.Config.RGB_565);
		        result = Bitmap.createBitmap(temp, 0, 0, (int)photoW, (int)photoH, scaleFactorMatrix, true);
		    }
		    
		    // Properly recycle bitmaps, to discourage OutOfMemoryException's.
		    
		    if (unscaledBitmap != result) {
		        // When createBitmap returned unscaledBitmap itself, the identity check keeps it
		        // from being recycled.
		        if( unscaledBitmap!=null && !unscaledBitmap.isRecycled() )
		            unscaledBitmap.recycle();
		    }

		    return result;
		    
		}
		
		/**
		 * Only the three pure rotations map to degrees; flips, transposes, normal and undefined
		 * all give 0.
		 */
		private static int rotationForExif(int exifOrientation)  {
			    if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			        return 90;
			    } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			        return 180;
			    } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			        return 270;
			    } else {
			        return 0;
			    }
			}
		
		/**
		 * Renders at the drawable's intrinsic size. A drawable without one, such as a
		 * ColorDrawable reporting -1, makes createBitmap throw.
		 */
		public static Bitmap drawableToBitmap(Drawable drawable) {

			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();

			// Opaque drawables use RGB_565, half the memory of ARGB_8888, since they have no alpha
			// to keep.
			Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
			final Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config);

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
			drawable.draw(canvas);
			return bitmap;
		}
		
		//Get the bitmap the way we want it, so we don't get OutOfMemory Exception
		public static Bitmap decodeResource(Context context,int id){
			Bitmap bitmap=null;
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable=true;
			options.inInputShareable=true;
			// Reading the raw resource stream skips density scaling, so the bitmap keeps the
			// file's pixel size; RGB_565 also drops any alpha.
			InputStream is=context.getResources().openRawResource(id);
			bitmap=BitmapFactory.decodeStream(is, null, options);
			return bitmap;
		}
}
