/*
 * Shows a picked or freshly captured image in a crop view, with a horizontal row of ten
 * aspect-ratio choices, and starts EditActivity when the user confirms. onCreate sets up the views
 * and the ratio list first; loadImage then reads the launch action and loads the bitmap either
 * from the album path extra or from the fixed camera file under AppPaths.PHOTO_DIR. selectRatio
 * reconfigures the crop view and records a style name. goToEdit forwards the image source, adds
 * the crop rectangle for any choice other than Original, and logs the chosen style.
 */
package com.dorreto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.text.overlay.R;
import com.dorreto.adapter.PTCropAdapter;
import com.dorreto.config.AppPaths;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.AppUtil;
import com.dorreto.utils.BitmapUtils;
import com.thirdpatry.cropView.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


public class CropActivity extends Activity implements View.OnClickListener {

    private CropImageView cropView;
    private Bitmap bitmap;
    private int imageHeight;
    private int imageWidth;
    private AnalyticsHelper analytics;
    private RecyclerView typeList;
    private List<String> labels = new ArrayList<>();
    /**
     * Kept in the same order as fillLabels: index i in both lists is the choice that selectRatio
     * handles at position i.
     */
    private int[] iconIds = new int[]{
            R.drawable.crop_original,
            R.drawable.crop_free_selector,
            R.drawable.crop_1_1_selector,
            R.drawable.crop_4_5_selector,
            R.drawable.crop_4_3_selector,
            R.drawable.crop_3_4_selector,
            R.drawable.crop_2_1_selector,
            R.drawable.crop_2_3_selector,
            R.drawable.crop_16_9_selector,
            R.drawable.crop_9_16_selector,
    };
    private LinearLayoutManager typeLayoutManager;
    private DisplayMetrics displayMetrics;
    private ImageView completeButton;
    private String filePath;
    /**
     * The name logged on completion. It stays null until a ratio other than the starting one is
     * picked, because selectRatio ignores the current index.
     */
    private String cropStyle;
    private boolean fromAlbum;
    /**
     * Starts at 0 to match the Original framing that loadImage applies.
     */
    private int selectedIndex = 0;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once the
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        initViews();
        // Views come first because loadImage writes into cropView.
        loadImage();
    }

    private void initViews() {
        cropView = (CropImageView) findViewById(R.id.crop_image);
        typeList = (RecyclerView) findViewById(R.id.pt_crop_type_rl);
        backButton = (ImageView) findViewById(R.id.crop_arrow_back);
        completeButton = (ImageView) findViewById(R.id.pt_crop_complete_tv);
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        initTypeList();
    }

    private void initTypeList() {
        fillLabels();
        typeLayoutManager = new LinearLayoutManager(this);
        // A single row of ratio buttons.
        typeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeList.setLayoutManager(typeLayoutManager);
        PTCropAdapter typeAdapter = new PTCropAdapter(getApplicationContext(), labels, iconIds);
        typeList.setAdapter(typeAdapter);
        typeAdapter.setListener(new PTCropAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                selectRatio(position);
            }
        });
    }

    private void selectRatio(int position) {
        // Selecting the ratio that is already current does nothing.
        if (selectedIndex != position) {
            switch (position) {
                case 0:
                    // Original locks the frame to the image's own proportions and does not let it
                    // move.
                    cropView.setFixedAspectRatio(true);
                    // Uses the bitmap's own size, when a bitmap was loaded.
                    if (bitmap != null) {
                        cropView.setAspectRatio(bitmap.getWidth(), bitmap.getHeight());
                    }
                    cropView.setCropFree(false);
                    cropView.setCanMove(false);
                    cropStyle = "default";
                    break;
                case 1:
                    cropView.setFixedAspectRatio(false);
                    cropView.setAspectRatio(1, 1);
                    cropView.setCropFree(true);
                    cropView.setCanMove(true);
                    cropStyle = "free";
                    break;
                case 2:
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(1, 1);
                    cropView.setCropFree(false);
                    cropView.setCanMove(true);
                    cropStyle = "11";
                    break;
                case 3:
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(4, 5);
                    cropView.setCropFree(false);
                    cropView.setCanMove(true);
                    cropStyle = "45";
                    break;
                case 4:
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(4, 3);
                    cropView.setCropFree(false);
                    cropView.setCanMove(true);
                    cropStyle = "43";
                    break;
                case 5:
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(3, 4);
                    cropView.setCropFree(false);
                    cropView.setCanMove(true);
                    cropStyle = "34";
                    break;
                case 6:
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(2, 1);
                    cropView.setCropFree(false);
                    cropView.setCanMove(true);
                    cropStyle = "21";
                    break;
                case 7:
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(2, 3);
                    cropView.setCropFree(false);
                    cropView.setCanMove(true);
                    cropStyle = "23";
                    break;
                case 8:
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(16, 9);
                    cropView.setCropFree(false);
                    cropView.setCanMove(true);
                    cropStyle = "169";
                    break;
                case 9:
                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(9, 16);
                    cropView.setCropFree(false);
                    cropView.setCanMove(true);
                    cropStyle = "916";
                    break;
                // Any position past 9 falls back to a movable 1:1 frame and leaves cropStyle
                // unchanged.
                default:
                    cropView.setFixedAspectRatio(true);
                    cropView.setCropFree(false);
                    cropView.setCanMove(true);
                    cropView.setAspectRatio(1, 1);
                    break;
            }
            selectedIndex = position;
        }

    }

    private void fillLabels() {
        labels.add("Original");
        labels.add("Free");
        labels.add("1:1");
        labels.add("4:5");
        labels.add("4:3");
        labels.add("3:4");
        labels.add("2:1");
        labels.add("2:3");
        labels.add("16:9");
        labels.add("9:16");
    }

    private void loadImage() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        analytics = new AnalyticsHelper(this);
        Intent imageIntent = getIntent();
        String fromguideaction = imageIntent.getStringExtra("fromguideaction");
        // Camera source: the photo that AlbumActivity.openCamera wrote to the fixed file. Any old
        // bitmap is recycled before the new one loads.
        if (fromguideaction != null && fromguideaction.equals("fromcamera")) {
            recycleBitmap();
            fromAlbum = false;
            filePath = AppPaths.PHOTO_DIR + "makephoto.jpg";
            bitmap = BitmapUtils.loadBitmapFromUri(Uri.fromFile(new File(filePath)), this, "Camera");
        } else if (fromguideaction != null && fromguideaction.equals("fromalbum")) {
            fromAlbum = true;
            filePath = imageIntent.getStringExtra("path");
            recycleBitmap();
            bitmap = BitmapUtils.loadBitmapFromUri(Uri.fromFile(new File(filePath)), this, "Album");
        }
        if (bitmap != null) {
            cropView.setImageBitmap(bitmap);
            this.imageWidth = bitmap.getWidth();
            // imageWidth is capped at the screen width.
            if (displayMetrics.widthPixels >= this.imageWidth) {
                this.imageWidth = bitmap.getWidth();
            } else {
                this.imageWidth = displayMetrics.widthPixels;
            }
            // A bitmap wider than the screen gets its height scaled by the same factor, e.g. a
            // 3000 x 2000 bitmap on a 1080 px screen gives 2000 * 1080 / 3000 = 720.
            if (displayMetrics.widthPixels >= bitmap.getWidth()) {
                this.imageHeight = bitmap.getHeight();
            } else {
                this.imageHeight = bitmap.getHeight() * displayMetrics.widthPixels / bitmap.getWidth();
            }
            // Only the view's height is set here; its width stays as the layout defines it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
            params.height = imageHeight;
            cropView.setLayoutParams(params);
            // The starting state is the same as the Original choice at index 0.
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(bitmap.getWidth(), bitmap.getHeight());
            cropView.setCanMove(false);
        }

    }

    private void recycleBitmap() {
        // The guard allows back and reload to call this repeatedly, and clearing the field lets
        // later checks see that no bitmap is held.
        if (bitmap != null && !this.bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onClick(View v) {

        if (v == backButton) {
            recycleBitmap();
            finish();
        } else if (v == completeButton) {
            AppUtil.addSecondaryActivity(this);
            AppUtil.addActivity(this);
            goToEdit();
        }

    }

    public void goToEdit() {
        cropView.a(false);
        Intent intent = new Intent(this, EditActivity.class);
        // An album edit passes the path along; a camera edit passes only the action string.
        if (fromAlbum) {
            intent.putExtra("path", filePath);
            intent.putExtra("fromguideaction", "fromalbum");

        } else {
            intent.putExtra("fromguideaction", "fromcamera");
        }
        // Original sends no cropRect; every other choice sends the current frame rectangle.
        if (selectedIndex != 0) {
            Rect cropRect = cropView.getCropRect();
            intent.putExtra("cropRect", cropRect);
        }
        analytics.logEventWithParam("pt_crop_style", "name", cropStyle);
        startActivity(intent);
    }


}
