/*
 * Shows the images from AlbumLoader in a grid and lets the user pick one, switch to a single
 * folder through a drop-down popup, or take a new photo, then sends the chosen image to
 * CropActivity. onCreate runs its steps in a fixed order: initData picks a random promotion and
 * reads the camera permission, initViews binds the widgets, initAds fetches the native ad, and
 * initImageList loads the images and builds the grid. Each list given to showImages carries an ad
 * placeholder at index 0, so grid positions map straight onto list indices. loadFolders rebuilds
 * the application-wide folder list and map, and the popup adapter reads them. A camera capture
 * writes to a fixed file under AppPaths.PHOTO_DIR and comes back through request code 101.
 */
package com.dorreto.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.text.overlay.R;
import com.dorreto.adapter.PhotoAlbumAdapter;
import com.dorreto.adapter.VideoAlbumAdapter;
import com.dorreto.component.AlbumInfo;
import com.dorreto.component.AlbumLoader;
import com.dorreto.component.CustomApplication;
import com.dorreto.component.DownloadState;
import com.dorreto.config.AppPaths;
import com.dorreto.javabean.PtBannerAdBean;
import com.dorreto.javabean.VideoInfo;
import com.dorreto.manager.AdManager;
import com.dorreto.utils.AppUtil;
import com.dorreto.utils.BitmapUtils;
import com.dorreto.utils.PreferenceUtils;
import com.dorreto.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AlbumActivity extends Activity implements OnClickListener {

    private ImageView backButton;
    private RelativeLayout toolbar;
    private TextView modeText;
    private ImageView arrowView;
    private View popupView;
    private PopupWindow popupWindow;
    private PhotoAlbumAdapter folderAdapter;
    private AlbumLoader albumLoader;
    private VideoAlbumAdapter adapter;
    private RelativeLayout modeLayout;
    private GridView gridView;
    private ArrayList<AlbumInfo> albums;
    private ImageView cameraButton;
    private ArrayList<VideoInfo> images;
    /**
     * Opaque ad object from AdManager. When it is non-null it is attached to the slot-0
     * placeholder entry; otherwise the placeholder carries no ad.
     */
    private Object nativeAd;
    private PackageManager packageManager;
    private String packageName;
    /**
     * Refreshed on each camera tap by requestCameraPermission. onClick opens the camera at once
     * only when this is already true; otherwise the permission callback opens it.
     */
    private boolean hasCameraPermission;
    /**
     * Set after the first request made without a rationale, so that a later such request, while
     * the permission is still denied, leads the user to the settings dialog.
     */
    private boolean permissionRequested;
    /**
     * Rebuilt by each queryFolderImages call and returned to the caller, which then inserts the
     * slot-0 placeholder into it.
     */
    private ArrayList<VideoInfo> scannedImages;
    List<String> folderNames = new ArrayList<>();
    /**
     * One promotion, chosen at random in initData and passed to every VideoAlbumAdapter that
     * showImages builds; it stays null when the application has no promotion list.
     */
    private PtBannerAdBean.AdPromotionsBean adPromotion;
    private List<PtBannerAdBean.AdPromotionsBean> adPromotions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // initAds comes before initImageList so that nativeAd is already known when the slot-0
        // placeholder is built.
        initData();
        initViews();
        initAds();
        initImageList();
    }

    private void initData() {
        PreferenceUtils.loadBoolean(this, "isOpen", false);
        packageName = this.getPackageName();
        packageManager = this.getPackageManager();
        // Only the starting value; requestCameraPermission computes it again at each camera tap.
        hasCameraPermission = packageManager.checkPermission(
                Manifest.permission.CAMERA,
                packageName) == PackageManager.PERMISSION_GRANTED;
        adPromotions = CustomApplication.getInstance().getAdPromotions();
        if (adPromotions != null) {
            Random random = new Random();
            // nextInt(size) yields an index from 0 to size - 1; for example, three promotions give
            // 0, 1 or 2.
            int i = random.nextInt(adPromotions.size());
            adPromotion = adPromotions.get(i);
        }
    }

    private void initAds() {
        // Views are created first because initImageList hands gridView to the adapter.
        DownloadState.setActive(false);
        InterstitialAd mAdInterstitial = AdManager.getInstance().getAdmobInterstitial();
        if (null != mAdInterstitial) {
            // A load starts only when the shared interstitial exists but has not loaded yet; a
            // null interstitial is left alone.
            if (!mAdInterstitial.isLoaded()) {
                AdManager.getInstance().loadAdmobInterstitial(this);
            }
        }
        // Read once here; the placeholders built later in showFolderPopup reuse this same object.
        nativeAd = AdManager.getInstance().getNativeAd();
    }

    /**
     * Rule kept here: index 0 of images is always an ad entry, so real images start at position 1.
     */
    private void initImageList() {
        popupView = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
        // The popup is created once here without a size; showFolderPopup sets it to match the
        // parent before each show.
        popupWindow = new PopupWindow(popupView);
        albumLoader = new AlbumLoader();
        images = albumLoader.loadImages(this);
        // the first grid item is reserved for the ad slot
        if (nativeAd != null) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setNativeAd(nativeAd);
            // When the loader already put an ad entry first, that entry is replaced rather than
            // stacked, so only one placeholder heads the list.
            if (images.size() > 0 && images.get(0).isiNativeAD()) {
                videoInfo.setiNativeAD(true);
                images.set(0, videoInfo);
            } else {
                videoInfo.setiNativeAD(true);
                images.add(0, videoInfo);
            }
        } else {
            // Even without a native ad a placeholder is inserted, which keeps the
            // position-to-index mapping that the click listener relies on.
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setiNativeAD(true);
            images.add(0, videoInfo);
        }
        showImages(images);
    }

    private void initViews() {

        modeText = (TextView) findViewById(R.id.tv_main_image_mode);
        arrowView = (ImageView) findViewById(R.id.pt_main_arrow);
        cameraButton = (ImageView) findViewById(R.id.iv_main_camera);
        modeLayout = (RelativeLayout) findViewById(R.id.tv_main_image_mode_ll);
        gridView = (GridView) findViewById(R.id.gridview);
        backButton = (ImageView) findViewById(R.id.album_arrow_back);
        toolbar = (RelativeLayout) findViewById(R.id.album_toolbar);
        cameraButton.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    private void showImages(final List<VideoInfo> imageList) {
        // A new adapter is built on every call, so switching folders swaps the grid's whole data
        // set.
        adapter = new VideoAlbumAdapter(imageList, this, gridView, false, adPromotion);
        gridView.setAdapter(adapter);
        // The listener captures this exact list, so a click indexes into the list currently shown.
        setItemClickListener(imageList);
    }


    /**
     * Position maps straight into imageList; the slot-0 ad entry has no path and opens nothing
     * here (a promotion opens the store from its icon).
     */
    public void setItemClickListener(final List<VideoInfo> imageList) {
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (imageList.get(position).isiNativeAD()) return;
                // Registers this activity with AppUtil's activity lists before CropActivity
                // starts; this activity itself is not finished here.
                AppUtil.addSecondaryActivity(AlbumActivity.this);
                AppUtil.addActivity(AlbumActivity.this);
                final String path = imageList.get(position).getPath();
                Intent intent = new Intent(AlbumActivity.this, CropActivity.class);
                // CropActivity.loadImage checks this action string and loads the bitmap from the
                // path extra instead of the camera file.
                intent.putExtra("fromguideaction", "fromalbum");
                intent.putExtra("path", path);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {

        if (view == modeLayout) {
            // Folder listing needs external storage, so when no card is mounted only a toast is
            // shown.
            if (!StorageUtils.isSdCardMounted()) {
                StorageUtils.showToast(this,
                        getResources()
                                .getString(R.string.pt_edit_sdcard));
                return;
            }
            // A fresh list on each tap; the background thread adds the "latest images" entry to
            // it.
            albums = new ArrayList<>();
            // Loaded on the main thread to find out whether any images exist; with none, tapping
            // the mode bar does nothing.
            final ArrayList<VideoInfo> allImages = albumLoader.loadImages(this);
            if (allImages.size() > 0) {
                // loadFolders refills the album collections that the popup list reads, so it runs
                // on the main thread with the popup, through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The "latest images" entry uses the total image count and takes the first
                        // loaded image as its cover.
                        albums.add(new AlbumInfo(getResources().getString(R.string.pt_edit_latest_image), allImages.size(), allImages.get(0).getPath()));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadFolders();
                                showFolderPopup();
                                // showFolderPopup toggles the popup, so this check runs after it:
                                // the arrow turns to 180 degrees when the popup is now open, and
                                // back to 0 when it was just closed.
                                if (popupWindow.isShowing()) {
                                    ObjectAnimator.ofFloat(arrowView, "rotationX", 0.0F, 180f).setDuration(200L).start();
                                } else {
                                    ObjectAnimator.ofFloat(arrowView, "rotationX", 0.0F, 0F).setDuration(200L).start();
                                }
                            }
                        });

                    }

                }).start();
            }
        } else if (view == backButton) {
            finish();
        } else if (view == cameraButton) {
            // Without permission, the first tap only issues the request; openCamera then runs from
            // onRequestPermissionsResult once the permission is granted.
            requestCameraPermission();
            if (hasCameraPermission) {
                openCamera();
            }
        }


    }

    private void showFolderPopup() {
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        ListView listView = (ListView) popupView.findViewById(R.id.select_img_listView);
        // The folder adapter is made only once and keeps the albums list from that first call
        // together with the shared directory list and map; later calls refresh it through
        // notifyDataSetChanged at the end.
        if (folderAdapter == null) {
            folderAdapter = new PhotoAlbumAdapter(this, albums, CustomApplication.getInstance().getAlbumDirs(), CustomApplication.getInstance().getAlbumMap());
            listView.setAdapter(folderAdapter);
        }
        // Works as a toggle, so a second tap on the mode bar closes the popup.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(toolbar);

        }
        // Row 0 is the "latest images" entry; any row n maps to index n - 1 of the shared
        // directory list.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ObjectAnimator.ofFloat(arrowView, "rotationX", 0.0F, 0F).setDuration(200L).start();
                if (position == 0) {
                    modeText.setText(getResources().getString(R.string.pt_edit_latest_image));
                    // Goes back to the full image list, putting the current native ad into slot 0
                    // when an ad entry already sits there.
                    if (nativeAd != null && images.size() > 0 && images.get(0).isiNativeAD()) {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setNativeAd(nativeAd);
                        videoInfo.setiNativeAD(true);
                        images.set(0, videoInfo);
                    } else {
                        // This reads index 0 without a size check, so an empty images list would
                        // throw here.
                        if (!images.get(0).isiNativeAD()) {
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.setiNativeAD(true);
                            images.add(0, videoInfo);
                        }
                    }

                    // Rebuilding the adapter also registers the click listener again, this time
                    // with the full list.
                    showImages(images);
                    adapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                    dismissPopup();
                } else {
                    // For example, tapping row 3 looks up getAlbumDirs().get(2) in the album map
                    // and takes that entry's directory path.
                    String itemPath = CustomApplication.getInstance().getAlbumMap().get(CustomApplication.getInstance().getAlbumDirs().get(position - 1)).getDirPath();
                    // Keeps the last path segment as the title; for example, /storage/DCIM/Camera
                    // gives Camera.
                    String parentName = itemPath.substring(itemPath.lastIndexOf(File.separator) + 1);
                    modeText.setText(parentName);
                    ArrayList<VideoInfo> folderLists = queryFolderImages(itemPath);
                    // queryFolderImages returns null only for an empty path; here folderLists is
                    // used unchecked, so dirPath must never be empty.
                    if (nativeAd != null && folderLists.size() > 0) {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setNativeAd(nativeAd);
                        videoInfo.setiNativeAD(true);
                        // A folder list always gets a new placeholder inserted, because
                        // queryFolderImages builds a fresh list on each call.
                        folderLists.add(0, videoInfo);
                    } else {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setiNativeAD(true);
                        folderLists.add(0, videoInfo);
                    }
                    showImages(folderLists);
                    adapter.notifyDataSetChanged();
                    dismissPopup();
                }

            }
        });
        // Runs after each show so the list reflects the album map that loadFolders has just
        // rebuilt.
        folderAdapter.notifyDataSetChanged();

    }

    /**
     * Matching compares only the final path segments, so parent folders /a/Camera and /b/Camera
     * both match folderName /x/Camera.
     */
    private ArrayList<VideoInfo> queryFolderImages(String folderName) {

        if (TextUtils.isEmpty(folderName)) {
            return null;
        } else {
            String path = "";
            VideoInfo photo;
            scannedImages = new ArrayList<>();

            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = getContentResolver();
            // Sorted by DATE_MODIFIED in ascending order; walking from the last row backwards
            // yields the newest images first.
            Cursor mCursor = mContentResolver.query(mImageUri,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpg", "image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED);

            if (mCursor != null) {
                if (mCursor.moveToLast()) {
                    do {
                        path = mCursor.getString(0);
                        if (path != null) {
                            String dirPath = AppUtil.getParentDir(path);
                            if (AppUtil.getFileName(dirPath).equals(AppUtil.getFileName(folderName))) {
                                photo = new VideoInfo();
                                photo.setPath(path);
                                scannedImages.add(photo);
                            }
                        }
                    } while (mCursor.moveToPrevious());
                }
                mCursor.close();
            }

        }

        return scannedImages;
    }


    /**
     * Rebuilds the shared album directory list and map from scratch; it runs on the UI thread,
     * which reads the same shared collections.
     */
    private void loadFolders() {
        // Clearing first makes each popup rebuild the counts from zero instead of adding to the
        // old ones.
        CustomApplication.getInstance().getAlbumMap().clear();
        CustomApplication.getInstance().getAlbumDirs().clear();
        String path = "";
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        Cursor mCursor = mContentResolver.query(mImageUri,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpg", "image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED);

        if (mCursor != null) {
            if (mCursor.moveToLast()) {
                do {
                    path = mCursor.getString(0);

                    if (path != null) {
                        String dirPath = AppUtil.getParentDir(path);
                        // The first image seen for a directory becomes its cover with a count of
                        // 1, and thanks to the backward walk it is the newest one; later images
                        // only raise the count.
                        if (!CustomApplication.getInstance().getAlbumDirs().contains(dirPath)) {
                            CustomApplication.getInstance().getAlbumDirs().add(dirPath);
                            AlbumInfo albumInfo = new AlbumInfo();
                            albumInfo.setCoverPath(path);
                            albumInfo.setDirPath(dirPath);
                            albumInfo.setImageCount(1);
                            CustomApplication.getInstance().getAlbumMap().put(dirPath, albumInfo);
                        } else {

                            if (CustomApplication.getInstance().getAlbumMap().get(dirPath) != null) {
                                boolean hasAlbums = CustomApplication.getInstance() != null & CustomApplication.getInstance().getAlbumMap() != null &&
                                        CustomApplication.getInstance().getAlbumMap().size() > 0;
                                if (hasAlbums) {
                                    // For example, a folder with three matching images ends with a
                                    // count of 1 + 1 + 1 = 3.
                                    int count = CustomApplication.getInstance().getAlbumMap().get(dirPath).getImageCount();
                                    CustomApplication.getInstance().getAlbumMap().get(dirPath).setImageCount(count + 1);
                                }
                            }
                        }
                    }
                } while (mCursor.moveToPrevious());
            }
            mCursor.close();
        }
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = false;
        // Back first closes an open popup and resets the arrow; only when no popup is showing does
        // the key reach Activity's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow.isShowing()) {
                ObjectAnimator.ofFloat(arrowView, "rotationX", 0.0F, 0F).setDuration(200L).start();
                popupWindow.dismiss();
                ret = false;
            } else {
                ret = super.onKeyDown(keyCode, event);
            }

        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code openCamera uses. A successful capture starts CropActivity with
        // the camera action, which loads the fixed makephoto.jpg file.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.setClass(this, CropActivity.class);
                intent.putExtra("fromguideaction", "fromcamera");
                startActivity(intent);
            } else {
                // A cancelled or failed capture deletes the prepared output path through
                // BitmapUtils.
                BitmapUtils.deleteImageByPath(AlbumActivity.this, AppPaths.PHOTO_DIR + "makephoto.jpg");
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    private void requestCameraPermission() {
        //查询权限是否已经获取到
        hasCameraPermission = packageManager.checkPermission(
                Manifest.permission.CAMERA,
                getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (ContextCompat.checkSelfPermission(AlbumActivity.this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) { // 没有获取到权限
            //查询是否给过权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(AlbumActivity.this,
                    Manifest.permission.CAMERA)) {
                //给过给权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            } else { // 给权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
                // The settings dialog appears on API 23 and later only, from the second
                // rationale-less request onward, and only while the permission is still missing.
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (!hasCameraPermission && permissionRequested &&
                        currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                    showPermissionDialog();
                }
                permissionRequested = true;
            }
        }
    }

    private void openCamera() {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (!new File(AppPaths.PHOTO_DIR).exists()) {
            new File(AppPaths.PHOTO_DIR).mkdirs();
        }
        // A file from an earlier capture is removed first so that it is not picked up again.
        if (new File(AppPaths.PHOTO_DIR + "makephoto.jpg").exists()) {
            BitmapUtils.deleteImageByPath(AlbumActivity.this, AppPaths.PHOTO_DIR + "makephoto.jpg");
        }
        Intent intent;
        try {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Before API 23 a file URI is passed directly. From API 23 on, a MediaStore row is
            // inserted for the same path and its content URI is passed instead, while CropActivity
            // still reads the file by its path.
            if (currentapiVersion < android.os.Build.VERSION_CODES.M) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppPaths.PHOTO_DIR + "makephoto.jpg")));
                startActivityForResult(intent, 101);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, AppPaths.PHOTO_DIR + "makephoto.jpg");
                Uri uri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 101);
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Code 2 matches requestCameraPermission; only the first result is checked,
                // because a single permission is requested.
                if (permissions != null && permissions.length > 0 &&
                        permissions[0].equals(Manifest.permission.CAMERA) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.pt_camera_permisoon), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getResources().getString(R.string.pt_camera_permisoon))
                .setPositiveButton(getResources().getString(R.string.sure_to_rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        // Opens this app's system details page, where the user can grant the
                        // camera permission by hand.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                    }
                })
                .setNegativeButton(getResources().getString(R.string.sure_to_not_rate), null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so that the popup window is not left attached after the activity goes
        // away.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }
}
