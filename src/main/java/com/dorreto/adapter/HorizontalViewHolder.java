/*
 * Binds one row of a sticker-bundle list: a grid of the bundle's stickers plus a button that
 * either buys the bundle or, once it is bought, downloads it. A download starts one
 * StickerDownloadTask per content URL, each on its own thread. Each task fetches a zip, extracts
 * it through unzip, and records files and counts in the static per-row maps of DownloadState,
 * keyed by the adapter position. When a row's finished count reaches the task total, the extracted
 * files become a new StickerBundle in items and the grid is refreshed; a failure deletes the row's
 * files and cancels its other requests. The button's current text decides what a tap does, and
 * refreshData rebuilds the look from DownloadState so a recycled holder shows a download that is
 * still running.
 */
package com.dorreto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.text.overlay.R;
import com.dorreto.activity.EditActivity;
import com.dorreto.api.StickerBundle;
import com.dorreto.component.CustomApplication;
import com.dorreto.component.DownloadState;
import com.dorreto.config.AppPaths;
import com.dorreto.javabean.OnlineResourceBean;
import com.dorreto.manager.BillingHelper;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.AppUtil;
import com.dorreto.utils.ConfigLoader;
import com.dorreto.utils.FileUtils;
import com.dorreto.utils.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import obtetro.com.promotionlibrary.adaptor.BaseHolder;
import okhttp3.Call;

public class HorizontalViewHolder extends BaseHolder<StickerBundle> {

    private int position = 0;
    private final TextView goToShopText;
    private final RelativeLayout shadowView;
    /**
     * Loaded once per holder; bundle.getPosition() indexes its sticker-bundle list, which is a
     * different index from the adapter row position.
     */
    private final OnlineResourceBean resourceBean;
    private RecyleViewAdapter adapter;
    private boolean rateFlag = false;
    /**
     * The list the adapter shows; a finished download replaces the entry at its row, and a
     * confirmed purchase sets that entry's purchased flag.
     */
    private List<StickerBundle> items;
    private final ProgressBar downloadProgressBar;
    private AnalyticsHelper tracker;
    private CardView detailCardView;
    private RecyclerView stickerRecyclerView;
    private Handler handler;
    private BillingHelper billingHelper;
    private final RippleView fontDownloadRipple;

    /**
     * Looks up the row's views once; context must be an Activity whose application is a
     * CustomApplication, or the casts throw.
     */
    public HorizontalViewHolder(Context context, int layoutId, ViewGroup parent, final int viewType, AnalyticsHelper tracker, BillingHelper billingHelper, List<StickerBundle> items) {
        super(layoutId, parent, viewType);
        stickerRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_sticker_recyclerview);
        shadowView = (RelativeLayout) itemView.findViewById(R.id.view_shadow);
        goToShopText = (TextView) itemView.findViewById(R.id.go_to_shop);
        detailCardView = (CardView) itemView.findViewById(R.id.detail_cardview);
        downloadProgressBar = (ProgressBar) itemView.findViewById(R.id.downLoadProgressbar);
        fontDownloadRipple = (RippleView) itemView.findViewById(R.id.rippleView_font_download);
        this.items = items;
        resourceBean = ConfigLoader.getOnlineResource();
        this.tracker = tracker;
        if (handler == null)
            handler = ((CustomApplication) ((Activity) context).getApplication()).getHandler();
        this.billingHelper = billingHelper;
    }


    @Override
    public void refreshData(final StickerBundle bundle, final int position, final Context context) {
        super.refreshData(bundle, position, context);
        // Records this row as the one most recently bound; download tasks update the bar and show
        // toasts only when their row equals this value.
        DownloadState.setStickerLayer(position);
        // Reset to the idle look first, because a recycled holder may still carry the greyed
        // downloading style of another row.
        detailCardView.setAlpha(1);
        goToShopText.setEnabled(true);
        detailCardView.setCardBackgroundColor(Color.parseColor("#fe607e"));
        // A bundle with font styles needs no overlay, so the button is hidden; otherwise the
        // button reads download when purchased and the shop label when not.
        if (items.get(position).getFontStyles() != null) {
            shadowView.setVisibility(View.GONE);
            goToShopText.setVisibility(View.GONE);
            detailCardView.setVisibility(View.GONE);
            downloadProgressBar.setVisibility(View.GONE);
        } else if (items.get(position).getFontStyles() == null) {
            if (items.get(position).isPurchased()) {
                goToShopText.setText(R.string.download);
            } else {
                goToShopText.setText(R.string.sticker_font_to_shop);
            }
            shadowView.setVisibility(View.VISIBLE);
            goToShopText.setVisibility(View.VISIBLE);
            detailCardView.setVisibility(View.VISIBLE);
            downloadProgressBar.setVisibility(View.GONE);
        }
        // Rows with a download in progress are kept as position strings; a match, e.g. row 3 bound
        // while "3" is listed, re-applies the greyed, disabled look and the download label.
        for (int i = 0; i < DownloadState.getSelectedFontPaths().size(); i++) {
            if (position == Integer.parseInt(DownloadState.getSelectedFontPaths().get(i))) {
                downloadProgressBar.setVisibility(View.VISIBLE);
                detailCardView.setCardBackgroundColor(Color.parseColor("#6e6969"));
                detailCardView.setAlpha(0.7f);
                goToShopText.setEnabled(false);
                goToShopText.setText(context.getString(R.string.download));
            }
        }
        // The branch depends on the label text: the download label starts the download, and any
        // other label, the shop label or downloading, starts a purchase.
        fontDownloadRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (goToShopText.getText().equals(context.getString(R.string.download))) {
                    goToShopText.setText(context.getString(R.string.downloading));
                    Toast.makeText(context, context.getString(R.string.start_downloading), Toast.LENGTH_SHORT).show();
                    try {
                        // The bundle's name in the online config also serves as the subfolder name
                        // for every zip of this bundle.
                        String bundleName = resourceBean.getStickerBundles().get(bundle.getPosition()).getMediaStoreItemName();

                        downloadProgressBar.setProgress(0);
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        goToShopText.setEnabled(false);
                        detailCardView.setCardBackgroundColor(Color.parseColor("#6e6969"));
                        detailCardView.setAlpha(0.7f);
                        // The row is marked as downloading before any task starts, so a rebind
                        // during the download restores the greyed look.
                        DownloadState.addSelectedFontPath(String.valueOf(position));
                        // Per-row lists from an earlier attempt are emptied, or created when
                        // absent, so this attempt's files, tasks and thumbnails do not mix with
                        // old ones; the finished-zip counter then restarts at 0.
                        if (DownloadState.getThumbnailFiles().get(position) != null) {
                            DownloadState.getThumbnailFiles().get(position).clear();
                        } else {
                            DownloadState.getThumbnailFiles().put(position, new ArrayList<File>());
                        }
                        if (DownloadState.getStickerItemsByPage().get(position) != null) {
                            DownloadState.getStickerItemsByPage().get(position).clear();
                        } else {
                            DownloadState.getStickerItemsByPage().put(position, new ArrayList<StickerDownloadTask>());
                        }
                        if (DownloadState.getDownloadedFiles().get(position) != null) {
                            DownloadState.getDownloadedFiles().get(position).clear();
                        } else {
                            DownloadState.getDownloadedFiles().put(position, new ArrayList<File>());
                        }
                        DownloadState.getPageIndexMap().put(position, 0);
                        // One task and one thread per content URL, each also stored under the row
                        // so progress can be summed and requests cancelled together; with three
                        // URLs, three tasks start and each carries a total of 3.
                        for (int i = 0; i < resourceBean.getStickerBundles().get(bundle.getPosition()).getMediaStoreItemContentList().size(); i++) {
                            StickerDownloadTask downloadTask = new StickerDownloadTask(bundleName, resourceBean.getStickerBundles().get(bundle.getPosition()).getMediaStoreItemContentList().get(i).getMediaStoreContentUrl(), AppPaths.ONLINE_DIR, position, context, resourceBean.getStickerBundles().get(bundle.getPosition()).getMediaStoreItemContentList().size(), resourceBean.getStickerBundles().get(bundle.getPosition()).getMediaStoreItemPkgThumbnailIcon(), bundle.getPosition(), resourceBean.getStickerBundles().get(bundle.getPosition()).getMediaStoreItemBundleId());
                            new Thread(downloadTask).start();
                            DownloadState.getStickerItemsByPage().get(position).add(downloadTask);
                        }
                        tracker.logEvent("pt_editor_sticker_shop");
                    } catch (Exception e) {
                        goToShopText.setText(context.getString(R.string.download));
                        Toast.makeText(context, "Download failed,please try again later.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Starts the purchase by bundle name, then after 200 ms reads the purchased
                    // flag saved in preferences under the bundle id and asks the activity to
                    // redraw this row, whether or not the flag is true yet.
                    billingHelper.purchaseBundle(resourceBean.getStickerBundles().get(bundle.getPosition()).getMediaStoreItemName());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PreferenceUtils.loadBoolean(context, resourceBean.getStickerBundles().get(bundle.getPosition()).getMediaStoreItemBundleId(), false))
                                HorizontalViewHolder.this.items.get(position).setPurchased(true);
                            ((EditActivity) context).notifyStickerItemChanged(position);
                        }
                    }, 200);
                }
            }
        });
        // Four-column grid; a new adapter is built on every bind so the grid always shows the
        // bundle just bound.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        stickerRecyclerView.setLayoutManager(layoutManager);
        adapter = new RecyleViewAdapter(context, bundle);
        stickerRecyclerView.setAdapter(adapter);

    }

    /**
     * Extracts the zip into the folder; when a prefix is given, only entries whose file name
     * contains it are extracted. Every extracted file is also added to downloadFiles.
     */
    public List<File> unzip(List<File> downloadFiles, File zip, File collageFolder, String prefix, Context context) throws IOException {
        // Returns null for a null zip or folder, and throws when a directory or file cannot be
        // created.
        if (zip == null || collageFolder == null)
            return null;
        List<File> files = new ArrayList<>();
        // Canonical paths resolve ".." segments, so the containment check below compares real
        // locations.
        String folderPath = collageFolder.getCanonicalPath();
        ZipFile zipFile = new ZipFile(zip);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            // The filter ignores case and tests only FileUtils.getFileName of the entry name; a
            // null or empty prefix extracts every entry.
            if (prefix != null && !prefix.isEmpty()) {
                if (!FileUtils.getFileName(name).toLowerCase().contains(prefix.toLowerCase())) {
                    continue;
                }
            }
            String filename = collageFolder + File.separator + name;
            File file = new File(filename);
            String filePath = file.getCanonicalPath();
            // An entry such as "../x.png" resolves outside the target folder and aborts the whole
            // extraction with an IOException; entries extracted before it stay on disk.
            if (!filePath.equals(folderPath) && !filePath.startsWith(folderPath + File.separator))
                throw new IOException("Zip entry is outside of the target folder: " + name);
            // Each path goes into the caller's list before it is created, so deleteFiles still
            // knows about it if a later step fails.
            downloadFiles.add(file);
            files.add(file);
            // Directory entries are only created; file entries are created and then copied in
            // 1024-byte chunks.
            if (entry.isDirectory()
                    ) {
                if (!FileUtils.createOrExistsDir(file))
                    throw new IOException("Cannot create " + file);
                continue;
            }
            if (!FileUtils.createOrExistsFile(file))
                throw new IOException("Cannot create " + file);
            BufferedInputStream ze = null;
            BufferedOutputStream bout = null;
            try {
                ze = new BufferedInputStream(zipFile.getInputStream(entry));
                bout = new BufferedOutputStream(new FileOutputStream(file));
                byte[] buff = new byte[1024];
                int length;
                while ((length = ze.read(buff)) != -1) {

                    bout.write(buff, 0, length);
                }

                ConfigLoader.scanFile(filename, context);
            } finally {
                // Both streams are closed whether or not the copy threw.
                FileUtils.closeQuietly(ze, bout);
            }
        }
        return files;
    }

    /**
     * Deletes every file recorded for the row, skipping null entries; the row's list must exist,
     * which the download tap ensures by creating it.
     */
    private void deleteFiles(int position) {
        for (int j = 0; j < DownloadState.getDownloadedFiles().get(position).size(); j++) {
            if (DownloadState.getDownloadedFiles().get(position).get(j) != null)
                DownloadState.getDownloadedFiles().get(position).get(j).delete();
        }
    }

    /**
     * Cancels the requests of one row, so a single failed file stops the rest of its bundle.
     */
    private void cancelDownloads(int position) {
        // Tasks that have not yet built a request are skipped; each cancelled call is also removed
        // from DownloadState's pending requests.
        for (StickerDownloadTask task : DownloadState.getStickerItemsByPage().get(position)) {
            if (task.requestCall != null) {
                task.requestCall.cancel();
                DownloadState.removePendingRequest(task.requestCall);
            }
        }
    }


    /**
     * The alert_window preference is cleared first, so the rate dialog shown after a download is
     * not offered again until that preference is true once more.
     */
    private void showRateDialog(boolean isRateFlag,final boolean isFeedBackFlag, final Context context) {
        PreferenceUtils.saveBoolean(context, "alert_window", false);

        final String message = context.getString(R.string.pt_share_rate_us_on_store);

        // In feedback mode the title is the feedback text; otherwise it is the rate-us message.
        final String title = isFeedBackFlag ?
                context.getString(R.string.pt_share_feedback) :
                message;

        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).create();

        final View dialogView = View.inflate(context, R.layout.share_dialog, null);

        final TextView tvConfirm = (TextView) dialogView.findViewById(R.id.share_tv_confirm);
        final TextView tvTitle = (TextView) dialogView.findViewById(R.id.share_tv_title);

        dialog.setView(dialogView);
        dialog.show();
        tvTitle.setText(title);
        tvConfirm.setText(context.getString(R.string.sure_to_rate));
        final TextView tvCandel = (TextView) dialogView.findViewById(R.id.share_tv_cancel);
        tvCandel.setText(context.getString(R.string.sure_to_not_rate));

        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // dismiss it.
        dialog.setCancelable(false);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirm opens the store listing in rate mode and a support e-mail in feedback
                // mode.
                if(isRateFlag)
                {
                    openStoreListing(context);
                }
                else {
                    AppUtil.shareByEmail(context, context.getString(R.string.pt_supportemail_subject), "", context.getString(R.string.pt_supportemail_address));
                }
            }
        });

        tvCandel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining the rate dialog opens the feedback dialog; declining that one just
                // closes it.
                if (isRateFlag)
                    showRateDialog(false, true, context);
            }
        });
    }

    /**
     * Opens the app's Play Store page, falling back to any app that can view the link.
     */
    public void openStoreListing(Context context) {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent goToStore = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the package makes startActivity throw when that app cannot handle the
            // intent, which sends control to the unpinned fallback below.
            goToStore.setPackage("com.android.vending");
            context.startActivity(goToStore);
        } catch (Exception e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent goToStore = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(goToStore);
        }

    }

    /**
     * Downloads one zip of a bundle and extracts it into the bundle's folder; the tasks of one row
     * share progress, counters and cancellation through DownloadState and the holder's views.
     */
    public class StickerDownloadTask implements Runnable {
        String url;
        String targetDir;
        int position;
        Context context;
        int totalCount;
        /**
         * The last fraction reported for this task's download; sibling tasks read it through
         * getProgress when computing the row total.
         */
        float progress;
        String folderName;
        int bundleIndex;
        String thumbnail;
        String bundleId;
        /**
         * Set in run before the request executes and null until then, which cancelDownloads checks
         * for.
         */
        RequestCall requestCall;

        public StickerDownloadTask(String folderName, String url, String targetDir, int position, Context context, int totalCount, String thumbnail, int bundleIndex, String bundleId) {
            this.folderName = folderName;
            this.url = url;
            this.targetDir = targetDir;
            this.position = position;
            this.context = context;
            this.totalCount = totalCount;
            this.bundleIndex = bundleIndex;
            this.thumbnail = thumbnail;
            this.bundleId = bundleId;
        }

        public float getProgress() {
            return progress;
        }

        @Override
        public void run() {
            try {
                // The zip is saved under the URL's last path segment, e.g. ".../packs/a.zip"
                // becomes "a.zip".
                final String filename = url.split("/")[url.split("/").length - 1];
                File folder = new File(AppPaths.ONLINE_DIR, folderName);
                if (!folder.exists()) {
                    try {
                        folder.mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                targetDir = targetDir + folderName + "/";
                final String fold = targetDir;
                // Each request is also added to DownloadState so it can be cancelled as a group.
                requestCall = OkHttpUtils
                        .get()
                        .url(url)
                        .build();
                DownloadState.addPendingRequest(requestCall);

                requestCall.execute(new FileCallBack(fold, filename) {
                    @Override
                    public void onResponse(File response, int id) {
                        handleDownloaded(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures whose text is exactly this socket-closed message show no toast,
                        // and other failures show one only when their row is the one last bound;
                        // the cleanup below runs in every case.
                        if (!e.toString().equals("java.net.SocketException: Socket closed")) {
                            if (DownloadState.getStickerLayer() == position)
                                Toast.makeText(context, "Download failed,please try again later.", Toast.LENGTH_SHORT).show();
                        }
                        // Failure cleanup for the whole row: delete extracted files, restore the
                        // idle button look, drop the row from the downloading list and cancel
                        // every other request of the row.
                        deleteFiles(position);
                        downloadProgressBar.setVisibility(View.GONE);
                        goToShopText.setEnabled(true);
                        DownloadState.resetPendingChanges();
                        detailCardView.setAlpha(1);
                        DownloadState.removeSelectedFontPath(String.valueOf(position));
                        detailCardView.setCardBackgroundColor(Color.parseColor("#fe607e"));
                        CustomApplication.getInstance().getHandler().sendEmptyMessage(125);
                        cancelDownloads(position);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Only the row last bound stores this fraction and redraws; the bar shows
                        // the mean over all tasks, e.g. four tasks at 1.0, 0.5, 0.5 and 0 sum to
                        // 2.0, divided by 4 gives 50.
                        if (DownloadState.getStickerLayer() == position) {
                            StickerDownloadTask.this.progress = progress;
                            float temp = 0;
                            for (int i = 0; i < DownloadState.getStickerItemsByPage().get(position).size(); i++) {
                                temp = temp + DownloadState.getStickerItemsByPage().get(position).get(i).getProgress();
                            }
                            downloadProgressBar.setProgress((int) ((temp / totalCount) * 100));
                            downloadProgressBar.invalidate();
                            downloadProgressBar.requestLayout();
                        }
                    }

                    public void handleDownloaded(File response, int id) {
                        ConfigLoader.scanFile(response.getAbsolutePath(), context);

                        try {
                            // Extracts into the folder the zip was saved in and adds each path to
                            // the row's downloaded-files list, so a later failure can delete it.
                            List<File> zippedFiles = unzip(DownloadState.getDownloadedFiles().get(position), response, new File(fold), null, context);
                            DownloadState.removePendingRequest(requestCall);
                            DownloadState.getThumbnailFiles().get(position).addAll(zippedFiles);
                            // Counts finished zips for the row; the entry was set to 0 when the
                            // download started.
                            int tmp = DownloadState.getPageIndexMap().get(position);
                            tmp++;
                            DownloadState.getPageIndexMap().put(position, tmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A zip that cannot be extracted fails the bundle like a failed download.
                            onError(null, e, id);
                        }
                        // Once the count reaches the task total, e.g. the third success of three,
                        // the collected files become a new bundle at this row and the row leaves
                        // the downloading state; with no collected files only the rate check below
                        // runs.
                        if (DownloadState.getPageIndexMap().get(position) >= totalCount) {
                            if (DownloadState.getThumbnailFiles().get(position) != null && DownloadState.getThumbnailFiles().get(position).size() > 0) {
                                StickerBundle b = ConfigLoader.createStickerBundle(DownloadState.getThumbnailFiles().get(position), context, thumbnail, bundleIndex, bundleId);
                                items.set(position, b);
                                downloadProgressBar.setVisibility(View.GONE);
                                DownloadState.removeSelectedFontPath(String.valueOf(position));
                                CustomApplication.getInstance().getHandler().sendEmptyMessage(125);
                                adapter.notifyDataSetChanged();
                                goToShopText.setEnabled(true);
                                if (DownloadState.getStickerLayer() == position)
                                    Toast.makeText(context, context.getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
                                DownloadState.resetPendingChanges();
                            }
                            // The rate dialog appears only while the alert_window preference is
                            // true, and showRateDialog clears it.
                            if(PreferenceUtils.loadBoolean(context, "alert_window", false))
                                showRateDialog(true,false,context);

                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }
}
