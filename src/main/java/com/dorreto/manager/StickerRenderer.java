/*
 * Flattens an edited photo and the stickers from a StickerCanvasView into one JPEG on a worker
 * thread, then publishes it to the media store. renderStickersAsync stores the crop rect, renders,
 * sends message 108 to the caller's handler, and then recycles processedBitmap. renderStickers
 * picks a base image: the scaled preview, or, when the file on disk is taller, a full-size decode
 * that may be resized and cropped. It filters that base, scales and shifts the canvas so on-screen
 * sticker coordinates land on the output, draws each sticker, and hands the result to saveBitmap.
 * All working bitmaps, sizes and paints live in static fields shared by every call.
 */
package com.dorreto.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;

import co.obtetro.gpcommonlibrary.StickerItem;
import co.obtetro.gpcommonlibrary.StickerCanvasView;

import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.dorreto.component.DownloadState;
import com.dorreto.config.AppPaths;
import com.dorreto.utils.AppUtil;
import com.dorreto.utils.BitmapUtils;
import com.dorreto.utils.PreferenceUtils;
import com.thirdpatry.cropView.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class StickerRenderer {
	
	private static final String TAG = StickerRenderer.class.getSimpleName();
	private static TextPaint textPaint;
	/**
	 * Keys of the sticker bank are Integers; this holds the one currently being drawn.
	 */
	private static Integer stickerKey;
	private static Bitmap outputBitmap;
	private static Bitmap stickerBitmap;
	private static CropImageView cropImageView;
	private static StaticLayout textLayout;
	/**
	 * Crop rectangle in the coordinates expected by CropImageView; set at the start of each async
	 * render and read by cropBitmap.
	 */
	private static RectF cropRect;
	private static GPUImage gpuImage;
	/**
	 * Full-size working bitmap shared by loadBitmap, cropBitmap and renderStickers; the async
	 * wrapper recycles and nulls it after each render, so the next render decodes afresh.
	 */
	private static Bitmap processedBitmap;
	/**
	 * Index 0 is width and 1 is height, first of the file on disk and later of the bitmap actually
	 * used as the base.
	 */
	private static int[] imageSize;
	/**
	 * Passed to resizeBitmap; loadBitmap turns it off after a failed decode and no shown code
	 * turns it back on.
	 */
	private static boolean fitEnabled = true;
	
	
	/**
	 * Returns the MediaStore DATA column only when the query yields exactly one row; a null uri or
	 * any other row count gives null, and a null cursor throws.
	 */
	private static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;

        if (uri != null) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                throw new IllegalArgumentException("Query on " + uri + " returns null result.");
            }
            try {
                if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                } else {
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return filePath;
    }
	
	/**
	 * The caller's handler gets message 108 before processedBitmap is recycled, so the receiver
	 * must not rely on that bitmap.
	 */
	public static void renderStickersAsync(final Activity activity, final int selectedRootFilterIndex,
                                           final String orgPath, final Handler handler, final StickerCanvasView view, final String seletedPath,
                                           final ArrayList<HashMap<String, Object>> filterdatas, final float intensity, final Bitmap scaledSourceBitmap,
                                           final int sourceBitmapHeight, final RectF rectF){

        //在工作线程上渲染贴图
        new Thread(){
            @Override
            public void run() {
                StickerRenderer.cropRect = rectF;
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                StickerRenderer.renderStickers(activity, selectedRootFilterIndex, orgPath, metrics, view,
                        seletedPath, filterdatas, intensity, scaledSourceBitmap, sourceBitmapHeight);
                handler.sendEmptyMessage(108);

                if(processedBitmap != null && !processedBitmap.isRecycled()){
                    processedBitmap.recycle();;
                    processedBitmap = null;
                }

            }
        }.start();

		
	}
	
	

	
	private static void renderStickers(final Activity activity, final int selectedRootFilterIndex,
                                       final String orgPath, final DisplayMetrics metrics,
                                       final StickerCanvasView view, final String seletedPath,
                                       final ArrayList<HashMap<String, Object>> filterdatas,
                                       final float intensity, final Bitmap scaledSourceBitmap,
                                       final int sourceBitmapHeight) {

                // Saved width and height preferences bound the full-size decode, falling back to
                // the display size when unset.
                int w = PreferenceUtils.loadInt(activity, "width", metrics.widthPixels);
                int h = PreferenceUtils.loadInt(activity, "height", metrics.heightPixels);

                imageSize = BitmapUtils.getImageSize(seletedPath);
                // Taken only when a crop rect exists and the file is taller than the preview. The
                // full image is resized to the DownloadState size if it differs, then cropped.
                // imageSize is then overwritten so later comparisons use the cropped size.
                if(cropRect != null && imageSize[1] > scaledSourceBitmap.getHeight()){
                    if(imageSize[0] != DownloadState.getWidth() || imageSize[1] != DownloadState.getHeight()){
                        processedBitmap = BitmapUtils.resizeBitmap(
                                loadBitmap(seletedPath, w, h, activity, scaledSourceBitmap),
                                DownloadState.getWidth(),
                                DownloadState.getHeight(), fitEnabled);
                    }

                    // Without a resize, processedBitmap is usually null here because the previous
                    // async render cleared it, so a mutable copy of the preview becomes the base.
                    if(processedBitmap != null && !processedBitmap.isRecycled()){
                        processedBitmap = cropBitmap(processedBitmap, activity);
                    }else {
                        processedBitmap = scaledSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    imageSize[0] = processedBitmap.getWidth();
                    imageSize[1] = processedBitmap.getHeight();
                }

                // Example: preview 1080x1440 and file 3000x4000 take the full-size branch, while a
                // file no taller than 1440 renders at preview size.
                if(imageSize[1] <= scaledSourceBitmap.getHeight()){

                   outputBitmap = Bitmap.createBitmap(scaledSourceBitmap.getWidth(), scaledSourceBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);

                }else {
                    // loadBitmap returns the existing processedBitmap when it is still alive, so a
                    // bitmap cropped above becomes the base instead of a fresh decode.
                    processedBitmap = loadBitmap(seletedPath, w, h, activity, scaledSourceBitmap);

                    outputBitmap = Bitmap.createBitmap(processedBitmap.getWidth(), processedBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                }


                Canvas mCanvas = new Canvas(outputBitmap);
                // One TextPaint is reset for each render and also serves as the paint for every
                // drawBitmap call.
                textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.WHITE);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setAntiAlias(true);
                textPaint.setTextAlign(Paint.Align.LEFT);
                mCanvas.save();
                try{
                    if (scaledSourceBitmap.getHeight() >= imageSize[1]) {
                        final Bitmap filteredBitmap = applyFilter(scaledSourceBitmap, filterdatas, activity, selectedRootFilterIndex, intensity);
                        // If the filtered bitmap is already recycled, the filter is run a second
                        // time and that result is drawn instead.
                        if(!filteredBitmap.isRecycled()){
                            mCanvas.drawBitmap(filteredBitmap, 0, 0, textPaint);
                        }else {
                            Bitmap copyBitmap = applyFilter(scaledSourceBitmap, filterdatas, activity, selectedRootFilterIndex, intensity);
                            mCanvas.drawBitmap(copyBitmap, 0, 0, textPaint);
                        }

                    }else {
                        Bitmap filteredBitmap = applyFilter(processedBitmap, filterdatas, activity, selectedRootFilterIndex, intensity);
                        mCanvas.drawBitmap(filteredBitmap, 0, 0, textPaint);
                    }
                }catch (Exception e){
                    if (scaledSourceBitmap.getHeight() >= imageSize[1]) {
                        mCanvas.drawBitmap(scaledSourceBitmap, 0, 0, textPaint);
                    }else {
                        mCanvas.drawBitmap(processedBitmap, 0, 0, textPaint);
                    }
                }

                if(imageSize[1] > scaledSourceBitmap.getHeight()){
                    // Sticker coordinates are in preview space. Example: a 3000x4000 base with
                    // preview width 1080 and sourceBitmapHeight 1440 scales both axes by about
                    // 2.78.
                    mCanvas.scale(imageSize[0] / (float) scaledSourceBitmap.getWidth(),
                            imageSize[1] / (float) sourceBitmapHeight);

                }


                // When the preview is taller than the screen minus 136dp, everything is shifted up
                // by half that margin. Example: at density 3, a 1920px screen gives a threshold of
                // 1512, so a 1600px preview is moved up 204px.
                if (metrics.heightPixels - AppUtil.dpToPx(activity, 136.0F) < scaledSourceBitmap.getHeight()) {
                    mCanvas.translate(0, -AppUtil.dpToPx(activity, 68.0F));
                }

                LinkedHashMap<Integer, StickerItem> bank = view.getBank();
                // The LinkedHashMap is iterated in insertion order, so later stickers are painted
                // over earlier ones.
                Object[] bankKeys = bank.keySet().toArray();
                // The PNG shift happens outside the save/restore pair and would accumulate across
                // stickers, so this flag limits it to once. TTF and text shifts sit inside the
                // pair and are undone by restore.
                boolean offsetTrans = false;
                for (int i = 0; i < bankKeys.length; i++) {
                    stickerKey = (Integer) bankKeys[i];
                    StickerItem stickerItem = bank.get(stickerKey);

                    if (stickerItem == null) {
                        continue;
                    }

                    if(stickerItem.isTextScaled()){
                        textPaint.setTextSize(stickerItem.getTextSize() - stickerItem.getTextPadding());
                    }else {
                        textPaint.setTextSize(stickerItem.getTextSize());
                    }

                    if (stickerItem.getType() == StickerItem.StickerType.STICKER_PNG) {
                        if(imageSize[1] < scaledSourceBitmap.getHeight() && !offsetTrans){
                            // Integer math: sourceBitmapHeight 1440 and preview height 1080 give
                            // an upward shift of 180.
                            mCanvas.translate(0, -(sourceBitmapHeight - scaledSourceBitmap.getHeight()) / 2);
                            offsetTrans = true;
                        }
                        // Drawn before the rotation below is set, so only the sticker's own matrix
                        // positions a PNG.
                        mCanvas.drawBitmap(stickerItem.getBitmap(), stickerItem.getMatrix(), null);
                    }

                    // Rotation about the frame centre applies to TTF and text stickers only, and
                    // is undone by the restore at the end of the loop.
                    mCanvas.save();
                    mCanvas.rotate(stickerItem.getRotation(), stickerItem.getFrameRect().centerX(),
                            stickerItem.getFrameRect().centerY());

                    if (stickerItem.getType() == StickerItem.StickerType.STICKER_TTF) {
                        // Text is drawn into an offscreen bitmap of the bounds size, then
                        // stretched into the bounds rect; bounds under 1px cast to 0 and make
                        // createBitmap throw.
                        int stickerWidth = (int) stickerItem.getBoundsRect().width();
                        int stickerHeight = (int) stickerItem.getBoundsRect().height();
                        stickerBitmap = Bitmap.createBitmap(stickerWidth, stickerHeight, Bitmap.Config.ARGB_8888);
                        Canvas stickerCanvas = new Canvas(stickerBitmap);

                        if(imageSize[1] < scaledSourceBitmap.getHeight() && !offsetTrans){
                            mCanvas.translate(0, -(sourceBitmapHeight - scaledSourceBitmap.getHeight()) / 2);
                        }

                        textPaint.setShader(null);
                        textPaint.setColor(stickerItem.getTextColor());
                        textPaint.setTypeface(stickerItem.getLoadedTypeface());
                        if (stickerItem.getShaderBitmap() != null) {
                            textPaint.setShader(new BitmapShader(stickerItem.getShaderBitmap(), Shader.TileMode.REPEAT,
                                    Shader.TileMode.REPEAT));
                        }

                        // Called after setColor because setColor replaces the paint's alpha, and
                        // here the alpha comes from the background attribute.
                        textPaint.setAlpha(stickerItem.getBgAttribute().getAlpha());

                        // Vertically centred baseline. Example: bounds height 100, text height 60
                        // and ascent -45 give y = 20 + 45 = 65.
                        stickerCanvas.drawText(stickerItem.getText(), 0,
                                (stickerItem.getBoundsRect().height() - stickerItem.getTextHeight()) / 2
                                        - stickerItem.getTextAscent(),
                                textPaint);

                        mCanvas.drawBitmap(stickerBitmap, null, stickerItem.getBoundsRect(), textPaint);

                    } else if (stickerItem.getType() == StickerItem.StickerType.STICKER_TEXT) {
                        // centerX minus half the width equals the left edge, so the canvas origin
                        // moves to the top-left of the bounds before the layout draws at 0,0.
                        mCanvas.translate(stickerItem.getBoundsRect().centerX()
                                        - (stickerItem.getBoundsRect().right - stickerItem.getBoundsRect().left) / 2,
                                stickerItem.getBoundsRect().top);

                        if(imageSize[1] < scaledSourceBitmap.getHeight() && !offsetTrans){
                            mCanvas.translate(0, -(sourceBitmapHeight - scaledSourceBitmap.getHeight()) / 2);
                        }

                        StickerItem.Algin align = stickerItem.getAlign();

                        textPaint.setTypeface(stickerItem.getTypeface());
                        textPaint.setColor(stickerItem.getTextColor());
                        textPaint.setShader(null);
                        // Text alpha is set after setColor so the color does not overwrite it.
                        textPaint.setAlpha(stickerItem.getTextAlpha());
                        if (stickerItem.getShaderBitmap() != null) {
                            textPaint.setShader(new BitmapShader(stickerItem.getShaderBitmap(), Shader.TileMode.REPEAT,
                                    Shader.TileMode.REPEAT));
                        }

                        // Each layout is 15px wider than the bounds. It wraps at that width and
                        // places lines according to the Layout.Alignment chosen in each case.
                        if (align != null) {
                            switch (align) {
                                case ALGIN_LEFT:
                                    textLayout = new StaticLayout(stickerItem.getText(), textPaint,
                                            (int) (stickerItem.getBoundsRect().right - stickerItem.getBoundsRect().left + 15),
                                            Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
                                    break;
                                case ALGIN_CENTER:
                                    textLayout = new StaticLayout(stickerItem.getText(), textPaint,
                                            (int) (stickerItem.getBoundsRect().right - stickerItem.getBoundsRect().left + 15),
                                            Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                                    break;
                                case ALGIN_RIGHT:
                                    textLayout = new StaticLayout(stickerItem.getText(), textPaint,
                                            (int) (stickerItem.getBoundsRect().right - stickerItem.getBoundsRect().left + 15),
                                            Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                                    break;
                                default:
                                    textLayout = new StaticLayout(stickerItem.getText(), textPaint,
                                            (int) (stickerItem.getBoundsRect().right - stickerItem.getBoundsRect().left + 15),
                                            Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                                    break;
                            }
                        }

                        textLayout.draw(mCanvas);
                    }
                    // Undoes the rotation and the TTF or text translations, so the next sticker
                    // starts from the shared scale and shift.
                    mCanvas.restore();
                }
                saveBitmap(activity, orgPath, outputBitmap);
	}
	
	/**
	 * Writes the JPEG at quality 100 to PHOTO_DIR under orgPath, creating the folder if needed. It
	 * then also inserts the bitmap into MediaStore and scans the path that insert reports. Write
	 * and insert failures are logged or swallowed, so imagePath can stay null.
	 */
	private static void saveBitmap(final Context context, final String orgPath, final Bitmap bitmap){
		File appFile = new File(AppPaths.PHOTO_DIR);
		if (!appFile.exists()) {
			appFile.mkdirs();
		}
		
		FileOutputStream out = null;
		File file = new File(appFile, orgPath);
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "ERROR when write to file");
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (Exception ignore) {
			}
		}
		
		String imagePath = null;
		try {
			Uri uriImagePath = Uri.parse(MediaStore.Images.Media.insertImage(
					context.getContentResolver(), bitmap, "test", null));
			imagePath = getPathFromUri(context, uriImagePath);
		} catch (Exception e) {
		}
		
		// Removes the intermediate makephoto.jpg from the photo folder once the final image
		// exists.
		BitmapUtils.deleteImageByPath(context, AppPaths.PHOTO_DIR + "makephoto.jpg");
		
		// From API 19 only the single new file is broadcast for scanning; older versions broadcast
		// a mount event for the whole folder.
		if (Build.VERSION.SDK_INT >= 19) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(Uri.fromFile(file));
			context.sendBroadcast(mediaScanIntent);
		} else {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + AppPaths.PHOTO_DIR)));
		}
		
		//Scan the photo after saving.
		MediaScannerConnection.scanFile(context,
						  new String[] { imagePath }, null,
						  null);
		
	}
	
	/**
	 * A single CropImageView is created lazily with the first context given and reused for every
	 * later crop.
	 */
	private static Bitmap cropBitmap(final Bitmap sourceBmp, final Context context){
		
		if (cropImageView == null) {
			cropImageView = new CropImageView(context);
		}
		
		cropImageView.setImageBitmap(sourceBmp);
		cropImageView.setCropRect(cropRect);
		return cropImageView.getCroppedBitmap(true);
		
	}
	
	/**
	 * A null filter list or index -1 yields a mutable ARGB_8888 copy of the source. Otherwise the
	 * "filter" entry at that index is applied through GPUImage, falling back to such a copy on
	 * OutOfMemoryError. The source bitmap itself is never returned.
	 */
	public static Bitmap applyFilter(final Bitmap sourceBitmap, ArrayList<HashMap<String, Object>> filterdatas,
                                     final Context context, final int index, final float intensity){
		
		Bitmap bitmap = null;		
		if (filterdatas != null && index != -1) {
			gpuImage = new GPUImage(context);
			
			HashMap<String, Object> data = filterdatas.get(index);
			ObteTroGPUImageFilter gpFilter = (ObteTroGPUImageFilter) data.get("filter");
			GPUImageFilter mImageFilter = gpFilter.getGPUImageFilter(context);
			gpuImage.setFilter(mImageFilter);
			gpFilter.setIntensity(intensity);
			try {
				bitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
			} catch (OutOfMemoryError e) {
				bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}		
			
		}else {
			bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		
		return bitmap;
	}
	
	/**
	 * Decodes only when processedBitmap is missing or recycled; otherwise it returns the live
	 * bitmap whatever path is passed. It also records the result's size in imageSize, which must
	 * already be allocated.
	 */
	public static Bitmap loadBitmap(final String path, final int w, final int h,
			final Activity activity, final Bitmap scaledSourceBitmap){

			if(processedBitmap == null || processedBitmap.isRecycled()) {
				processedBitmap = BitmapUtils.decodeScaledFile(path, w, h, activity);
				// 解码失败时使用传入位图的副本，因为渲染结束后会回收 processedBitmap
				if(processedBitmap == null){
					processedBitmap = scaledSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					fitEnabled = false;
				}
			}
		imageSize[0] = processedBitmap.getWidth();
		imageSize[1] = processedBitmap.getHeight();
		return processedBitmap;
	}
	
	
	
}
