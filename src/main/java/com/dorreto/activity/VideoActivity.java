/*
 * Lets the user pick up to twenty pictures from the device's image library or the camera, reorder
 * them, and turn them into a square video. The video is saved, copied into DCIM/Camera, scanned
 * into the gallery and handed to ShareActivity. The picture grid is backed by gridItems, whose
 * slot 0 is a null camera tile and slot 1 an ad item, while the chosen pictures live in
 * itemArrayList and are shown in a horizontal, drag-sortable strip. Grid items carry a count and
 * their grid position, so a deletion from the strip can lower the grid count again. Encoding runs
 * on a worker thread and reports progress through a ProgressDialog updated with runOnUiThread,
 * using VideoWriter below API 18 and a frame-drawing VideoEncoder callback otherwise.
 */
package com.dorreto.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.text.overlay.R;
import com.dorreto.adapter.PhotoAlbumAdapter;
import com.dorreto.adapter.VideoElementAdapter;
import com.dorreto.adapter.VideoImageGridAdapter;
import com.dorreto.component.AlbumInfo;
import com.dorreto.component.AlbumLoader;
import com.dorreto.component.CustomApplication;
import com.dorreto.component.MyItemAnimator;
import com.dorreto.component.VideoWriter;
import com.dorreto.config.AppPaths;
import com.dorreto.export.EncoderCallback;
import com.dorreto.export.VideoEncoder;
import com.dorreto.helper.OnStartDragListener;
import com.dorreto.helper.SimpleItemTouchHelperCallback;
import com.dorreto.javabean.PtBannerAdBean;
import com.dorreto.javabean.VideoInfo;
import com.dorreto.manager.AdManager;
import com.dorreto.utils.AppUtil;
import com.dorreto.utils.BitmapUtils;
import com.dorreto.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jcodec.scale.BitmapUtil;

import rx.functions.Action1;

public class VideoActivity extends Activity implements View.OnClickListener, OnStartDragListener{
    private RecyclerView imageRecyclerView;
    private VideoImageGridAdapter gridAdapter;
    private VideoElementAdapter selectAdapter;
    private RecyclerView selectRecyclerView;
    private TextView countLimitText;
    private ImageView backArrow;
    private ImageView completeButton;
    private LinearLayout changeAlbumLayout;
    private RelativeLayout toolbar;
    private TextView albumNameTextView;
    private ImageView albumModeArrow;
    private ItemTouchHelper itemTouchHelper;
    private AlbumLoader albumLoader;
    /**
     * Pictures chosen for the video, in playback order. Grid picks are the same VideoInfo objects
     * held in gridItems, so a count change made through one list is seen through the other.
     */
    private ArrayList<VideoInfo> itemArrayList = new ArrayList<>();
    private ArrayList<AlbumInfo> albumsArrayList = new ArrayList<>();
    private PopupWindow popupWindow;
    private View popupView;
    private PhotoAlbumAdapter adapter;
    /**
     * The list the grid adapter was built with. Album changes clear and refill it rather than
     * replacing it, so the adapter keeps seeing it. Index 0 is null for the camera tile and index
     * 1 is the ad item.
     */
    private ArrayList<VideoInfo> gridItems;
    private RelativeLayout defaultLayout;
    private RelativeLayout selectLayout;
    private String fileName;
    /**
     * Scaled picture drawn by onDraw, cached by getBitmapAt until the picture index changes.
     */
    private Bitmap currentBitmap;
    private File outputFile;
    private VideoEncoder videoEncoder;
    /**
     * Frames drawn so far by onDraw; frameCount - zoomStep * 40 gives the frame index within the
     * current picture.
     */
    private int frameCount = 0;
    private float scale;
    /**
     * Pan distance in pixels for the current frame, recomputed on every onDraw.
     */
    private int offset;
    private ProgressDialog progressDialog;
    private Object nativeAd;
    private List<PtBannerAdBean.AdPromotionsBean> adPromotions;
    private PtBannerAdBean.AdPromotionsBean adPromotion;
    private RelativeLayout rootLayout;
    /**
     * Index into itemArrayList of the picture being drawn; it advances every 40 frames in onDraw.
     */
    private int zoomStep;
    private Paint paint = new Paint();
    /**
     * Edge length of the square video frame and the target size for every decoded picture.
     */
    private int canvasSize;
    /**
     * Picture index last loaded by getBitmapAt; starting at -1 makes the first call always load.
     */
    private int lastIndex = -1;
    /**
     * Per-frame transform: onDraw adds a translate or a scale, draws, then resets it.
     */
    private Matrix matrix = new Matrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // initView must run before loadAlbums so that imageRecyclerView exists for setupGrid.
        // initData must also run first, because the ad item and the promotion passed to the grid
        // adapter come from it.
        initData();
        initView();
        loadAlbums();


    }

    private void initData() {
        // The screen width becomes the side of the square frame; for example, a 1080-pixel-wide
        // screen gives 1080x1080 video.
        canvasSize = AppUtil.getScreenWidth(getApplicationContext());
        nativeAd = AdManager.getInstance().getNativeAd();
        adPromotions = CustomApplication.getInstance().getAdPromotions();
        // One promotion is picked uniformly at random per activity and handed to the grid adapter
        // in setupGrid.
        if (adPromotions != null) {
            Random random = new Random();
            int index = random.nextInt(adPromotions.size());
            adPromotion = adPromotions.get(index);
        }
    }

    private void initView() {
        imageRecyclerView = (RecyclerView)findViewById(R.id.video_image_recyclerview);
        selectRecyclerView = (RecyclerView)findViewById(R.id.video_recyclerView);
        countLimitText = (TextView) findViewById(R.id.pt_video_count_limit);
        backArrow = (ImageView)findViewById(R.id.video_arrow_back);
        changeAlbumLayout = (LinearLayout)findViewById(R.id.change_album_ll);
        toolbar = (RelativeLayout)findViewById(R.id.pt_video_toolbar);
        albumNameTextView = (TextView)findViewById(R.id.tv_video_image_mode);
        albumModeArrow = (ImageView)findViewById(R.id.pt_video_mode_arrow);
        defaultLayout = (RelativeLayout)findViewById(R.id.video_default);
        completeButton = (ImageView) findViewById(R.id.video_complete);
        rootLayout = (RelativeLayout)findViewById(R.id.activty_video_root);
        selectLayout = (RelativeLayout)findViewById(R.id.video_select_rl);
        // All three views report to onClick, which tells them apart by identity.
        backArrow.setOnClickListener(this);
        changeAlbumLayout.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectRecyclerView.setLayoutManager(layoutManager);
        // The adapter holds itemArrayList itself, so every change made to the list here must be
        // followed by the matching notify call. Passing this lets the adapter call onStartDrag.
        selectAdapter = new VideoElementAdapter(getApplicationContext(),itemArrayList,this);
        selectRecyclerView.setAdapter(selectAdapter);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(selectAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        // Drags on the strip reorder items, and since the strip shows itemArrayList directly, this
        // changes playback order.
        itemTouchHelper.attachToRecyclerView(selectRecyclerView);
        selectAdapter.setOnDeleteListener(new VideoElementAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // A non-zero count means the item came from the grid with a recorded grid
                // position, so the grid copy's count is lowered and that cell is redrawn.
                if(itemArrayList.get(position).getCount()!= 0) {
                    int index = itemArrayList.get(position).getPosition();

                    // The stored position can lie past the end after an album switch has refilled
                    // gridItems with fewer entries; the size check avoids an out-of-range get.
                    if(gridItems.size() > index){
                        gridItems.get(index).setCount(gridItems.get(index).getCount() - 1);
                    }
                    gridAdapter.notifyItemChanged(index);
                }
                itemArrayList.remove(position);
                countLimitText.setText(itemArrayList.size()+"/20");
                selectAdapter.notifyDataSetChanged();
                // With nothing left, the placeholder layout returns and the strip is hidden,
                // reversing what onImageClick does on the first pick.
                if(itemArrayList.size() == 0){
                    selectLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));
                    defaultLayout.setVisibility(View.VISIBLE);
                    selectRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadAlbums() {
        // The popup view is inflated once here and reused by every showAlbumPopup call.
        popupView = LayoutInflater.from(this).inflate(R.layout.popuplayout,null);
        popupWindow = new PopupWindow(popupView);
        albumLoader = new AlbumLoader();
        gridItems = albumLoader.loadImages(this);
        // The null entry is the camera tile: onImageClick treats position 0 as opening the camera.
        gridItems.add(0, null);
        if (nativeAd != null) {
            VideoInfo item = new VideoInfo();
            item.setNativeAd(nativeAd);
            // If the loader's list already has an ad marker at index 1, it is replaced by one
            // carrying the native ad rather than adding a second marker next to it.
            if (gridItems.size() > 1 && gridItems.get(1).isiNativeAD()){
                item.setiNativeAD(true);
                gridItems.set(1, item);
            } else {
                item.setiNativeAD(true);
                gridItems.add(1, item);
            }
        } else {
            // Without a native ad, a bare ad marker is still inserted, so real pictures always
            // start at index 2.
            VideoInfo item = new VideoInfo();
            item.setiNativeAD(true);
            gridItems.add(1, item);
        }
        setupGrid(gridItems);
    }

    private void setupGrid(List<VideoInfo> newItems) {
        // Three columns; setupGrid also hooks the click listener, so it must run each time a new
        // adapter is made.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        imageRecyclerView.setLayoutManager(gridLayoutManager);
        gridAdapter = new VideoImageGridAdapter(newItems, this,true, adPromotion);
        imageRecyclerView.setAdapter(gridAdapter);
        imageRecyclerView.setItemAnimator(new MyItemAnimator());
        setupGridListener();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the identity of the three views given listeners in initView.
        if(v == backArrow){
            finish();
        } else if(v == changeAlbumLayout){
            if (!StorageUtils.isSdCardMounted()) {
                StorageUtils.showToast(this, this.getResources().getString(R.string.pt_edit_sdcard));
                return;
            }
            // Cleared on every open so the latest-images entry is not added twice.
            albumsArrayList.clear();
            // This loads images for the "latest" entry. The album list is then rebuilt on the UI
            // thread, since the popup list reads the collections that loadImages refills.
            final ArrayList<VideoInfo> itemList = albumLoader.loadImages(this);
            // With no images at all, no popup is shown and the arrow is not animated.
            if (itemList.size() > 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The first album entry describes the whole library: its count is all
                        // loaded images and its cover is the first of them.
                        albumsArrayList.add(new AlbumInfo(getResources().getString(R.string.pt_edit_latest_image), itemList.size(), itemList.get(0).getPath()));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // loadImages must finish before showAlbumPopup, because the popup
                                // adapter is built from the shared album dirs and map that it
                                // refills.
                                loadImages();
                                showAlbumPopup();
                                // showAlbumPopup toggles the popup, so its state afterwards
                                // decides the arrow: flipped to 180 degrees when open, set back to
                                // 0 when closed.
                                if (popupWindow.isShowing()) {
                                    ObjectAnimator albumModeAnimator = ObjectAnimator.ofFloat(albumModeArrow, "rotationX",0.0F, 180.0F);
                                    albumModeAnimator.setDuration(200).start();
                                } else {
                                    ObjectAnimator albumModeAnimator = ObjectAnimator.ofFloat(albumModeArrow, "rotationX",0.0F, 0.0F);
                                    albumModeAnimator.setDuration(200).start();
                                }
                            }
                        });
                    }
                });
                thread.start();
            }
        } else if(v == completeButton){
            // Encoding needs at least one picture; otherwise a dialog is shown and nothing else
            // happens.
            if(itemArrayList.size() == 0){
                showCountLimitDialog();
            }
            else{
                // The dialog opens at 1/N, where N is the number of chosen pictures; later updates
                // come from the worker thread.
                showProgress(getString(R.string.pt_video_procress)+"  1/"+itemArrayList.size());
                fileName = AppUtil.createVideoFileName();
                // fileName is also used to build the DCIM/Camera copy path and is passed on to
                // ShareActivity.
                outputFile = new File(AppPaths.PHOTO_DIR+fileName);
                // Below API 18 the pictures are encoded one still frame each through VideoWriter.
                // From API 18 on, VideoEncoder draws animated frames through onDraw.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File folder = new File(AppPaths.PHOTO_DIR);
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                            final File file = new File(folder, fileName);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 10;

                            Bitmap mBitmap = null;
                            VideoWriter videoWriter = null;

                            try {
                                // the last picture is added twice
                                itemArrayList.add(itemArrayList.get(itemArrayList.size() - 1));
                                videoWriter = new VideoWriter(file);
                                for (int i = 0; i < itemArrayList.size(); i++) {
                                    final int index = i;

                                    File f = new File(itemArrayList.get(i).getPath());
                                    // Pictures whose file is missing or empty are skipped and add
                                    // no frame.
                                    if (!f.exists() || f.length() == 0)
                                        continue;

                                    // Files over 50 KB go through decodeScaledBitmap, which uses
                                    // the same 50 KB unit for its sample size; smaller files are
                                    // decoded at full size.
                                    if (f.length() > 50 * 1024) {
                                        mBitmap = decodeScaledBitmap(f, canvasSize, 50, 100);
                                    } else {
                                        mBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                                    }
                                    try {
                                        // A failure on one frame is only logged, and the loop goes
                                        // on with the next picture.
                                        videoWriter.encodeFrame(BitmapUtil.fromBitmap(mBitmap));
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Progress counts against size - 1 so the duplicated
                                            // last picture is hidden. For example, 3 chosen
                                            // pictures become 4 entries, and the messages read
                                            // 1/3, 2/3 and 3/3, with the fourth update skipped.
                                            if (index != itemArrayList.size() - 1) {
                                                progressDialog.setMessage(getString(R.string.pt_video_procress) + "  " + (index + 1) + "/" + (itemArrayList.size() - 1));
                                            }
                                        }
                                    });

                                }
                                // finish completes the file before the posted UI step copies and
                                // scans it.
                                videoWriter.finish();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        // The video is written under AppPaths.PHOTO_DIR and copied
                                        // into DCIM/Camera. Each copy then gets its own media
                                        // scanner broadcast so both show up in the gallery.
                                        AppUtil.copyFile(outputFile.getAbsolutePath(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + fileName);

                                        Uri uri = Uri.parse("file:///" + outputFile.getAbsolutePath());
                                        Intent scanOutputIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                        sendBroadcast(scanOutputIntent);

                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        Intent scanCopyIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        scanCopyIntent.setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + fileName)));
                                        sendBroadcast(scanCopyIntent);
                                        // ShareActivity receives the file name under the key
                                        // currentTime, along with a true video flag.
                                        Intent intent = new Intent();
                                        intent.setClass(VideoActivity.this, ShareActivity.class);
                                        intent.putExtra("currentTime", fileName);
                                        intent.putExtra("video", true);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                            } catch (IOException e) {
                                // An IO failure only logs and closes the dialog, leaving the user
                                // on this screen.
                                ThrowableExtension.printStackTrace(e);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
                } else {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The encoder calls onDraw once per frame, then either onFinish or
                            // onError.
                            videoEncoder = new VideoEncoder(new EncoderCallback() {
                                @Override
                                public void onDraw(Canvas canvas) {
                                    // Each frame starts white, so areas not covered by a panned or
                                    // scaled picture stay white.
                                    canvas.drawColor(Color.WHITE);
                                    // Loads a new picture only when zoomStep differs from the last
                                    // index; the result is read back through currentBitmap.
                                    getBitmapAt(zoomStep);

                                    int bitmapWidth = currentBitmap.getWidth();
                                    int bitmapHeight = currentBitmap.getHeight();

                                    // Pictures more than 10 pixels wider than tall pan left. For
                                    // example, a picture scaled to 1500 wide on a 1080 canvas
                                    // gives (1500 - 1080) / 40 = 10, which is at least 2, so the
                                    // offset grows by 2 pixels per frame, up to 80 at frame 40 of
                                    // that picture.
                                    if(bitmapWidth > bitmapHeight && bitmapWidth - bitmapHeight > 10) {
                                        if((bitmapWidth - canvasSize)/40 >= 2)  {
                                            offset = ((frameCount - zoomStep * 40) * 2);
                                        } else {
                                            // Smaller overhangs use the integer per-frame step
                                            // instead. A width of 1120 gives 40 / 40 = 1 pixel per
                                            // frame, and less than 40 pixels of overhang gives a
                                            // step of 0, so the picture stays still.
                                            offset = ((bitmapWidth - canvasSize)/40 * (frameCount - zoomStep * 40));
                                        }
                                        matrix.postTranslate(-offset, 0);
                                        canvas.drawBitmap(currentBitmap, matrix, paint);
                                    } else if(bitmapWidth < bitmapHeight && bitmapHeight - bitmapWidth > 10){
                                        if((bitmapHeight - canvasSize)/40 >= 2)  {
                                            offset = ((frameCount - zoomStep * 40) * 2);
                                        }else {
                                            offset = ((bitmapHeight - canvasSize)/40 * (frameCount - zoomStep * 40));
                                        }
                                        matrix.postTranslate(0, -offset);
                                        canvas.drawBitmap(currentBitmap, matrix, paint);
                                    } else {
                                        // Near-square pictures zoom about the canvas centre
                                        // instead: the scale grows by 0.005 per frame and reaches
                                        // 1.2 at the 40th frame of a picture.
                                        scale = 1 + 0.005f * (frameCount - zoomStep * 40);
                                        matrix.postScale(scale, scale, canvasSize/2, canvasSize/2);
                                        canvas.drawBitmap(currentBitmap, matrix, paint);
                                    }

                                    // Resetting after drawing makes the next frame's translate or
                                    // scale start from identity instead of adding to this one.
                                    matrix.reset();
                                    // every 40 frames move on to the next picture
                                    if(frameCount%40 == 0 && frameCount != 0){
                                        // The check runs before frameCount increments, so the
                                        // first picture gets frames 0 to 40 and each later picture
                                        // the 40 frames after that. For example, frame 40 is drawn
                                        // with zoomStep 0 and frame 41 with zoomStep 1.
                                        zoomStep++;
                                    }
                                    frameCount++;
                                }

                                @Override
                                public void onFinish() {
                                    // The copy and the scan of the saved file run on whichever
                                    // thread calls onFinish. Only the dialog, the second scan and
                                    // the activity switch are posted to the UI thread.
                                    AppUtil.copyFile(outputFile.getAbsolutePath(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + fileName);
                                    Uri uri = Uri.parse("file:///" + outputFile.getAbsolutePath());
                                    Intent scanOutputIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                    sendBroadcast(scanOutputIntent);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null)
                                                progressDialog.dismiss();
                                            Intent scanCopyIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            scanCopyIntent.setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + fileName)));
                                            sendBroadcast(scanCopyIntent);
                                            Intent intent = new Intent();
                                            intent.setClass(VideoActivity.this, ShareActivity.class);
                                            intent.putExtra("currentTime", fileName);
                                            intent.putExtra("video", true);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(String message) {
                                    // Resetting both counters lets a later attempt start again
                                    // from the first picture.
                                    frameCount = 0;
                                    zoomStep = 0;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null)
                                                progressDialog.dismiss();
                                        }
                                    });
                                }
                            });
                            fileName = AppUtil.createVideoFileName();
                            outputFile = new File(AppPaths.PHOTO_DIR+fileName);
                            // The output file name is regenerated here on the worker thread. It
                            // overrides the one set on the UI thread above, and onStart uses
                            // this newer name.
                            new File(AppPaths.PHOTO_DIR).mkdirs();
                            // Frames are square, canvasSize by canvasSize; the first argument is
                            // twice the number of chosen pictures.
                            videoEncoder.encodeVideo(itemArrayList.size()*2, canvasSize, canvasSize, outputFile.getAbsolutePath());
                        }
                    });
                    thread.start();
                }
            }
        }
    }

    private void showCountLimitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.video_count_dialog,null);
        TextView confirm = (TextView)view.findViewById(R.id.video_count_confirm);
        dialog.setView(view);
        dialog.show();
        // Not cancelable, so only the confirm button closes the dialog.
        dialog.setCancelable(false);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setupGridListener(){
        gridAdapter.setOnImageClickListener(new VideoImageGridAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
            // A size of 19 or less admits a new pick only while fewer than 20 are chosen, matching
            // the /20 counter.
            if(itemArrayList.size() <= 19) {
                // Position 0 is the null camera tile, so it must never reach the gridItems calls
                // below.
                if (position == 0) {
                    openCamera();
                } else {
                    defaultLayout.setVisibility(View.GONE);
                    selectRecyclerView.setVisibility(View.VISIBLE);
                    // Raising the grid item's count and recording its position lets onDelete undo
                    // this later. The same object is appended, so one picture can be picked more
                    // than once.
                    gridItems.get(position).setCount(gridItems.get(position).getCount() + 1);
                    gridAdapter.notifyItemChanged(position);
                    gridItems.get(position).setPosition(position);
                    itemArrayList.add(gridItems.get(position));
                    countLimitText.setText(itemArrayList.size() + "/20");
                    // Only the new last slot is announced, and the strip scrolls to it so the
                    // newest pick is visible.
                    selectAdapter.notifyItemInserted(itemArrayList.size() - 1);
                    selectRecyclerView.scrollToPosition(itemArrayList.size() - 1);
                }
            }else {
                Toast.makeText(getApplicationContext(),getString(R.string.pt_video_max_count_tip),Toast.LENGTH_SHORT).show();
            }
            }
        });
    }

    /***
     * 打开系统相机
     */

    private void openCamera() {
        // The camera starts only after CAMERA permission is granted; a refusal does nothing.
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if(granted){
                    int currentAPIVersion = Build.VERSION.SDK_INT;
                    File photoDir = new File(AppPaths.PHOTO_DIR);
                    if (!photoDir.exists()) {
                        photoDir.mkdirs();
                    }
                    // A previous makephoto.jpg is removed through BitmapUtils before a new
                    // capture.
                    File photo = new File(AppPaths.PHOTO_DIR +"makephoto" + ".jpg");
                    if (photo.exists()) {
                        BitmapUtils.deleteImageByPath(VideoActivity.this,AppPaths.PHOTO_DIR+ "makephoto.jpg");
                    }
                    try {
                        // Request code 101. The result arrives in onActivityResult, which reads a
                        // bitmap from the data extra.
                        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                        if (currentAPIVersion < Build.VERSION_CODES.M) {
                            Uri uri = Uri.fromFile(new File(AppPaths.PHOTO_DIR +"makephoto.jpg"));
                            startActivityForResult(getImageByCamera, 101);
                        } else {
                            ContentValues contentValues = new ContentValues(1);
                            contentValues.put(MediaStore.Images.Media.DATA, AppPaths.PHOTO_DIR+"makephoto.jpg");
                            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            startActivityForResult(getImageByCamera, 101);
                        }
                    } catch (Exception e) {
                        // Any failure to start the camera is shown as a toast with the exception
                        // message.
                        Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private Bitmap getBitmapAt(final int pos) {
        // onDraw calls this on every frame, but one picture spans 40 frames, so decoding happens
        // only when the index changes.
        if (lastIndex != pos){
            // update progress
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        // Progress counts pictures from 1; for example, pos 2 of 5 shows 3/5.
                        progressDialog.setMessage(getString(R.string.pt_video_procress) + "  " + (pos + 1) + "/" + itemArrayList.size());
                    }
                }
            });
            // Grid picks carry a file path; camera captures carry only a bitmap.
            if(itemArrayList.get(pos).getPath() != null){
                currentBitmap = BitmapUtils.loadBitmapFromUri(Uri.fromFile(new File(itemArrayList.get(pos).getPath())), VideoActivity.this, "Album");
            } else {
                currentBitmap = itemArrayList.get(pos).getBitmap();
            }
            // Landscape or square bitmaps and portrait ones go to different BitmapUtils helpers,
            // each with canvasSize as the target.
            if(currentBitmap.getWidth() >= currentBitmap.getHeight()){
                currentBitmap = BitmapUtils.scaleBitmapLandscape(currentBitmap, canvasSize);
            }
            else {
                currentBitmap = BitmapUtils.scaleBitmapPortrait(currentBitmap, canvasSize);
            }

        }
        // Recorded after loading, so the next call with the same pos returns the cached bitmap.
        lastIndex = pos;

        return currentBitmap;
    }

    /**
     * Stored in the field that worker callbacks update and dismiss. It can't be closed with the
     * back button or by touching outside it.
     */
    public ProgressDialog showProgress(String msg) {
        progressDialog = new ProgressDialog(VideoActivity.this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // VideoElementAdapter calls this, having been given the activity in initRecyclerView, to
        // start a drag on a strip item.
        itemTouchHelper.startDrag(holder);
    }

    /**
     * 加载手机上所有的图片
     */
    private void loadImages() {
        // Both shared collections are cleared first, so folders and counts are rebuilt from
        // scratch rather than added to an earlier run.
        CustomApplication.getInstance().getAlbumMap().clear();
        CustomApplication.getInstance().getAlbumDirs().clear();
        ContentResolver mContentResolver = getContentResolver();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Reads only the file path column of jpg, jpeg and png entries, sorted by modification
        // date in ascending order.
        Cursor cursor = mContentResolver.query(mImageUri,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpg", "image/jpeg", "image/png"},
                MediaStore.Images.ImageColumns.DATE_MODIFIED);
        if (cursor != null) {
            // Walking from last to first visits the newest pictures first, so each folder's cover
            // is its most recent image.
            if (cursor.moveToLast()) {
                do {
                    String path = cursor.getString(0);
                    if (path != null) {
                        String folder;
                        folder = AppUtil.getParentDir(path);
                        // A new folder gets an entry with count 1, and later pictures in it raise
                        // the count; for example, three pictures in one folder end with count 3.
                        if (!CustomApplication.getInstance().getAlbumDirs().contains(folder)) {
                            CustomApplication.getInstance().getAlbumDirs().add(folder);
                            AlbumInfo info = new AlbumInfo();
                            info.setCoverPath(path);
                            info.setDirPath(folder);
                            info.setImageCount(1);
                            CustomApplication.getInstance().getAlbumMap().put(folder, info);
                        } else {
                            if (CustomApplication.getInstance().getAlbumMap().get(folder) != null &
                                    CustomApplication.getInstance() != null &
                                    CustomApplication.getInstance().getAlbumMap() != null &
                                    CustomApplication.getInstance().getAlbumMap().size() > 0) {
                                int n = CustomApplication.getInstance().getAlbumMap().get(folder).getImageCount();
                                CustomApplication.getInstance().getAlbumMap().get(folder).setImageCount(n + 1);
                            }
                        }
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }


    }

    private void showAlbumPopup() {
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup spans the full width and is the grid's height plus 50 pixels tall.
        popupWindow.setHeight(imageRecyclerView.getHeight()+50);
        ListView popListView = (ListView)popupView.findViewById(R.id.select_img_listView);
        // The adapter is rebuilt each time from albumsArrayList and the shared dirs and map, so it
        // reflects the latest loadImages run.
        adapter = new PhotoAlbumAdapter(getApplicationContext(), albumsArrayList, CustomApplication.getInstance().getAlbumDirs(), CustomApplication.getInstance().getAlbumMap());
        popListView.setAdapter(adapter);
        // The same call opens or closes the popup, depending on whether it is already showing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(toolbar);
        }
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ObjectAnimator albumModeAnimator = ObjectAnimator.ofFloat(albumModeArrow, "rotationX",0.0F, 0.0F);
                albumModeAnimator.setDuration(200).start();

                // Row 0 is the whole-library entry; rows from 1 onward map to albumDirs at
                // position - 1.
                if (position == 0) {
                    albumNameTextView.setText(getResources().getString(R.string.pt_edit_latest_image));
                    final ArrayList<VideoInfo> all = albumLoader.loadImages(getApplicationContext());
                    // gridItems is refilled in place because the grid adapter holds this same
                    // list.
                    gridItems.clear();
                    gridItems.addAll(all);
                    // The camera tile and ad marker go back to indexes 0 and 1 after every refill.
                    gridItems.add(0, null);

                    if (nativeAd != null) {
                        VideoInfo item = new VideoInfo();
                        item.setNativeAd(nativeAd);
                        item.setiNativeAD(true);
                        gridItems.add(1, item);
                    } else {
                        VideoInfo item = new VideoInfo();
                        item.setiNativeAD(true);
                        gridItems.add(1, item);
                    }

                    gridAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                    dismissPopup();
                } else {

                    // The directory path comes from the shared map entry for that folder, and its
                    // last path segment becomes the title.
                    String dir = CustomApplication.getInstance().getAlbumMap().get(CustomApplication.getInstance().getAlbumDirs().get(position - 1)).getDirPath();
                    String folderName = dir.substring((dir.lastIndexOf(File.separator) + 1));
                    albumNameTextView.setText(folderName);
                    ArrayList<VideoInfo> single = loadAlbumImages(dir);
                    gridItems.clear();
                    gridItems.addAll(single);
                    gridItems.add(0, null);

                    if (nativeAd != null) {
                        VideoInfo item = new VideoInfo();
                        item.setNativeAd(nativeAd);
                        item.setiNativeAD(true);
                        gridItems.add(1, item);
                    } else {
                        VideoInfo item = new VideoInfo();
                        item.setiNativeAD(true);
                        gridItems.add(1, item);
                    }

                    gridAdapter.notifyDataSetChanged();
                    dismissPopup();
                }
            }
        });
    }

    private ArrayList<VideoInfo> matchedImages;

    /**
     * Returns null for an empty path. Otherwise it returns a new list of matching pictures, newest
     * first.
     */
    private ArrayList<VideoInfo> loadAlbumImages(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        matchedImages = new ArrayList<>();
        ContentResolver mContentResolver = getContentResolver();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = mContentResolver.query(mImageUri,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpg", "image/jpeg", "image/png"},
                MediaStore.Images.ImageColumns.DATE_MODIFIED);
        if (cursor != null) {
            if (cursor.moveToLast()) {
                do {
                    String p = cursor.getString(0);
                    // The comparison is between AppUtil.getFileName of each picture's parent
                    // folder and of path, not between full directory paths.
                    if (p != null && AppUtil.getFileName(AppUtil.getParentDir(p)).equals(AppUtil.getFileName(path))) {
                        VideoInfo mi = new VideoInfo();
                        mi.setPath(p);
                        // Only the path is set; count and position are left as a new VideoInfo has
                        // them.
                        matchedImages.add(mi);
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }

        return matchedImages;
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying a data extra is taken as a camera capture, whatever the request or
        // result code. The bitmap becomes a selection with no path, so getBitmapAt uses it
        // directly.
        if(data != null && data.hasExtra("data")){
            Bitmap bitmap = data.getParcelableExtra("data");
            VideoInfo mi = new VideoInfo();
            mi.setBitmap(bitmap);
            itemArrayList.add(mi);
            selectAdapter.notifyItemInserted(itemArrayList.size()-1);
            defaultLayout.setVisibility(View.GONE);
            selectRecyclerView.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field makes the null checks in later worker callbacks skip the dialog.
        if(progressDialog != null)
            progressDialog = null;
    }

    /**
     * Turns a file into a canvasSize square: it subsamples by file size, enlarges so the shorter
     * side reaches canvasSize, then crops the centre.
     */
    public Bitmap decodeScaledBitmap(File file, int displayWidth, int displayHeight, int quality) {
        Bitmap image = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int photoWidth, photoHeight;

        photoHeight = options.outHeight;
        photoWidth = options.outWidth;

        // The sample size grows with the square root of the size in 50 KB units. For example, an
        // 800 KB file gives sqrt(16) = 4, decoding at a quarter of each side, while files under
        // 200 KB give 1 or 0, which BitmapFactory treats as full size.
        options.inSampleSize = (int) Math.sqrt(file.length() / 51200.0F);
        options.inJustDecodeBounds = false;

        image = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // Uses the shared frame matrix. This is only safe because this path does not run alongside
        // onDraw.
        matrix.reset();
        final float height = image.getHeight();
        final float width = image.getWidth();
        final float size = canvasSize;
        // Only an image shorter than the frame on its smaller side is enlarged; for example,
        // 800x600 on a 1080 canvas scales by 1.8 to 1440x1080.
        if(width > height) { //scale for fill mode
            if (height < size) {
                matrix.postScale(size / height, size / height);
                image = Bitmap.createBitmap(image, 0, 0, (int) width, (int) height, matrix, true);
            }
        } else { //scale for fill mode
            if(width < size) {
                matrix.postScale(size / width, size / width);
                image = Bitmap.createBitmap(image, 0, 0, (int) width, (int) height, matrix, true);
            }
        }
        //crop
        final int imageWidth = image.getWidth();
        final int imageHeight = image.getHeight();
        // The square is taken from the middle; for 1440x1080, the crop starts at x = (1440 - 1080)
        // / 2 = 180. Square images take the vertical branch.
        if(imageWidth > imageHeight) { //crop from center
            final int x = (imageWidth - canvasSize) / 2;
            image = Bitmap.createBitmap(image, x, 0, canvasSize, canvasSize, null, true);
        } else { //crop from center
            final int y = (imageHeight - canvasSize) / 2;
            image = Bitmap.createBitmap(image, 0, y, canvasSize, canvasSize, null, true);
        }

        return image;
    }
}
