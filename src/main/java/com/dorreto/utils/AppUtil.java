/*
 * Static helpers shared across the app. Two public activity lists record screens so that a group
 * can be finished at once. The other helpers cover email sharing, clock-based file names,
 * URI-to-path lookup, dp conversion, path splitting, fitting layout sizes to a bitmap, and file
 * copying.
 */
package com.dorreto.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class AppUtil {
	/**
	 * Filled by addActivity and emptied by finishActivities; the secondary list works the same way
	 * with finishSecondaryActivities.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();
	public static List<Activity> secondaryActivities = new ArrayList<Activity>();
	public static Activity currentActivity = null;
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
    
    public static void shareByEmail(Context context, String subject,
			String body, String to) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		
		// An empty or null body marks the mail as binary; a null body is sent as empty text.
		if(body != null && !body.equals("")){
			emailIntent.setType("text/html");
		}else {
			emailIntent.setType("application/octet-stream");
		}
		if(to != null && !to.equals("")){
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,	new String[] { to });
		}
		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body == null ? "" : body));
		context.startActivity(Intent.createChooser(emailIntent,	"Please choose you client to send!"));
	}
    
    /**
     * Named from the current time in milliseconds, so two calls within the same millisecond return
     * the same name.
     */
    public static String createImageFileName() {
		return String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
	}
    
    public static String createVideoFileName() {
		return String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".mp4";
	}
    
    public static void addActivity(Activity activity){
    	activities.add(activity);
    }

	public static void addSecondaryActivity(Activity activity){
		secondaryActivities.add(activity);
	}

	/**
	 * With forCollage true, activities whose local class name contains "Album" stay open. Any
	 * other activity is finished, and an exception from one is logged without stopping the rest.
	 * The list is cleared either way, so kept activities are no longer tracked.
	 */
	public static void finishSecondaryActivities(boolean forCollage){
		try {
			for (int i = 0; i < secondaryActivities.size(); i++) {
				try {
					if (!forCollage){
						secondaryActivities.get(i).finish();
					}else {
						if (!secondaryActivities.get(i).getLocalClassName().contains("Album")){
							secondaryActivities.get(i).finish();
						}
					}
				} catch (Exception e) {
					Log.v("cleantest", e.getMessage());
				}
			}
		} catch (Exception e) {
		}
		secondaryActivities.clear();
	}
    
    public static void finishActivities(){
    	for (int i = 0; i < activities.size(); i++) {
			try {
				activities.get(i).finish();
			} catch (Exception e) {
					Log.v("cleantest", e.getMessage());
			}
        }
    	activities.clear();
    }
    
    /**
     * A null scheme or a file scheme gives the URI's own path; a content URI is queried for the
     * media DATA column of its first row. Any other scheme, a null URI, an empty cursor or a
     * missing column yields null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
    	String filePath = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                filePath = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                filePath = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                        	filePath = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return filePath;
    }
    
    public static int dpToPx(Context context, float dp) {  
    	float scale = context.getResources().getDisplayMetrics().density;  
    	// Adding 0.5 before truncation rounds to the nearest pixel: with density 1.5, 3 dp gives
    	// 4.5 + 0.5 = 5.
    	return (int) (dp * scale + 0.5f);  
    }
    
    /**
     * For "/a/b/c.jpg" this gives "/a/b"; a path with no separator makes lastIndexOf return -1,
     * and substring(0, -1) throws.
     */
    public static String getParentDir(String fullPath){
    	return fullPath.substring(0, fullPath.lastIndexOf(File.separator));
    }
    
    public static String getFileName(String fullPath){
    	return fullPath.substring(fullPath.lastIndexOf(File.separator) + 1);
    }
    
    /**
     * The index goes after the extension: "/a/c.jpg" with 2 gives "c.jpg(2)".
     */
    public static String getIndexedFileName(String fullPath,int index){
    	return fullPath.substring(fullPath.lastIndexOf(File.separator) + 1) + "(" + index + ")";
    }
    
    public static int getScreenWidth(Context context){
    	return context.getResources().getDisplayMetrics().widthPixels;
    }
    
    /**
     * The context must be an Activity or the cast throws. The width becomes the screen width and
     * the height keeps the bitmap's ratio: a 1000x500 bitmap on a 1080-pixel-wide screen gives
     * 1080x540. A null bitmap returns null, and a zero-height bitmap leaves the height unchanged.
     */
    public static ViewGroup.LayoutParams fitParamsToBitmap(Context context, Bitmap bitmap, ViewGroup.LayoutParams params){
    	DisplayMetrics metrics = new DisplayMetrics();
		Activity acitvity = (Activity) context;
		acitvity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (bitmap == null) {
			params = null;
		} else {
			float proportion = bitmap.getHeight() / (float) bitmap.getWidth();
			params.width = metrics.widthPixels;
			if (proportion > 0f) {
				params.height = (int) (params.width * proportion);
			}
		}
    	return params;
    }
    
    public static void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldFile = new File(oldPath);
			// A missing source leaves newPath untouched; the streams are closed on an exception too.
			if (oldFile.exists()) {
				// 读入原文件
				try (InputStream inStream = new FileInputStream(oldPath);
						FileOutputStream fs = new FileOutputStream(newPath)) {
				// Copies in 1444-byte chunks and prints the running byte total after each chunk;
				// any failure is printed and swallowed, so callers cannot tell whether the copy
				// succeeded.
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; 
                    System.out.println(bytesum);   
                    fs.write(buffer, 0, byteread);   				}
				}
			}
		} catch (Exception e) {
			
			System.out.println("复制单个文件操作出错"); e.printStackTrace();
		}

	}
}
