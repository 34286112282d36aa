/*
 * Builds ACTION_SEND intents that share files under AppPaths.PHOTO_DIR, either through the system
 * chooser or straight to one app found by findShareTarget. findShareTarget turns a package-name
 * fragment into a ShareTarget holding the matched activity's package, class name, label and icon.
 * shareImageToTarget and shareVideoToTarget then address that activity by ComponentName, and show
 * a toast when the target is null. Each file is turned into a URI by getFileUri, which gives a
 * FileProvider content URI on API 24 and up and a file URI below that.
 */
package com.dorreto.share;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.text.overlay.R;
import com.dorreto.config.AppPaths;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 功能: 分享帮助类
 */
@SuppressLint("InflateParams")
public class ShareHelper {

    /**
     * <p>
     * 返回服务的分享目标对象,如果不存在返回 null
     * </p>
     */
    public ShareTarget findShareTarget(Context context, String packageNameKey, String mimeType) {
        // 声明服务的分享目标对象
        ShareTarget shareTarget = null;
        // A null or empty key returns null at once, before the package manager is queried.
        // 检查参数
        if (packageNameKey == null || packageNameKey.equals(""))
            return shareTarget;
        // isFind is needed because, after a scan with no match, activityInfo still points at the
        // last app examined, and that app must not be returned.
        boolean isFind = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(mimeType);
        PackageManager packageManager = context.getPackageManager();
        // Lists the activities that accept ACTION_SEND in the default category for the given MIME
        // type, in the order the package manager returns them.
        List<ResolveInfo> mAllApps = packageManager.queryIntentActivities(intent, 0);
        ResolveInfo resolveInfo = null;
        ActivityInfo activityInfo = null;

        for (int i = 0; i < mAllApps.size(); i++) {
            // 提取资源信息
            resolveInfo = mAllApps.get(i);
            if (resolveInfo == null)
                continue;
            // 提取 Activity 信息
            activityInfo = resolveInfo.activityInfo;
            if (activityInfo == null)
                continue;
            if (activityInfo.packageName == null)
                continue;
            // This is a substring match on the package name, and the first hit ends the scan: the
            // key "example" matches com.example.app, and so does any package that contains it.
            if (activityInfo.packageName.indexOf(packageNameKey) > -1) {
                isFind = true;
                break;
            }
        }

        // 提取信息
        // Activity ,包名,图标
        if (isFind && activityInfo != null && activityInfo.packageName != null && activityInfo.name != null) {
            // 创建
            shareTarget = new ShareTarget();
            // icon
            shareTarget.setIcon(resolveInfo.loadIcon(packageManager));
            // activity name
            shareTarget.setActivityName(resolveInfo.activityInfo.name);
            // label
            String label = resolveInfo.loadLabel(packageManager).toString();
            shareTarget.setLabel(label);
            // package name
            shareTarget.setPackageName(activityInfo.packageName);
        }
        // 返回
        return shareTarget;
    }

    /**
     * Shares AppPaths.PHOTO_DIR + filePath through the system chooser. createNewFile only makes an
     * empty file if none exists, and a failure there is only logged.
     */
    public void shareFile(Context context, String filePath, boolean isGif) {

        // The path is plain string concatenation, so filePath must supply any separator that
        // PHOTO_DIR does not end with.
        File file = new File(AppPaths.PHOTO_DIR + filePath);

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Uri imageUri = getFileUri(context, file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        if (isGif) {
            shareIntent.setType("video/*");
        } else {
            shareIntent.setType("image/*");
        }

        Intent intent = Intent.createChooser(shareIntent, context.getString(R.string.pt_share_shareto));
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // chooser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * <p>
     * 分享图片到目标 App
     * </p>
     */
    public void shareImageToTarget(Context context, ShareTarget shareTarget, String imagePath) {

        // 检查目标
        if (shareTarget != null) {

            // 1. 从文件中创建Uri
            Uri uri = getFileUri(context, new File(AppPaths.PHOTO_DIR + imagePath));
            // 2. 创建应用程序意图对象
            Intent intent = new Intent(Intent.ACTION_SEND);
            // 3. 根据包名，设置intent要启动的程序和activity
            intent.setComponent(new ComponentName(shareTarget.getPackageName(), shareTarget.getActivityName()));
            // 设置读写权限
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 4. 设置 Uri
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // 5. 设置数据类型
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The explicit component sends the intent straight to the found activity, with no
            // chooser.
            context.startActivity(intent);
        } else {
            // 当前手机没有安装此应用,提示用户.
            Toast.makeText(context, context.getString(R.string.pt_share_noapp_installed), Toast.LENGTH_LONG).show();
        }
    }

    public void shareVideoToTarget(Context context, ShareTarget shareTarget, String videoPath) {

        // 检查目标
        if (shareTarget != null) {

            // 1. 从文件中创建Uri
            Uri uri = getFileUri(context, new File(AppPaths.PHOTO_DIR + videoPath));
            // 2. 创建应用程序意图对象
            Intent intent = new Intent(Intent.ACTION_SEND);
            // 3. 根据包名，设置intent要启动的程序和activity
            intent.setComponent(new ComponentName(shareTarget.getPackageName(), shareTarget.getActivityName()));
            // 设置读写权限
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 4. 设置 Uri
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // 5. 设置数据类型
            intent.setType("video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // 当前手机没有安装此应用,提示用户.
            Toast.makeText(context, context.getString(R.string.pt_share_noapp_installed), Toast.LENGTH_LONG).show();
        }
    }

    public static Uri getFileUri(Context context, File file) {
        // A null argument throws at once, before any URI is built.
        if (context == null || file == null) { throw new NullPointerException(); }
        Uri uri;//android7.0及以上
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and up a content URI is built. The authority must match a FileProvider
            // declared for the app, and the file must lie under a path that provider exposes, or
            // getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context.getApplicationContext(),"com.text.overlay.fileprovider",file);
        } else {//以前
            // Older versions get a plain file URI.
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
