/*
 * Shows one font bundle as a two-column grid and, when the bundle has no fonts yet, a shop button
 * that either starts a purchase or downloads the bundle's files. refreshData binds the bundle and
 * restores the busy look when DownloadState lists this position as downloading. The click handler
 * starts one DownloadTask thread per content URL, and each task's callbacks update shared
 * DownloadState maps keyed by adapter position. When a position's count of finished files reaches
 * the bundle's content count, the extracted files become a new bundle that replaces the list entry
 * and the grid is refreshed. A preference flag can then open a two-step rating dialog.
 */
package com.dorreto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.text.overlay.R;
import com.dorreto.activity.EditActivity;
import com.dorreto.api.IFontBundle;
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
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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

import lombok.SneakyThrows;
import obtetro.com.promotionlibrary.adaptor.BaseHolder;
import okhttp3.Call;

/**
 * Each DownloadTask started here writes straight to progressbar, fontShop and detailCardView, so a
 * task updates whatever position this recycled holder is showing at that moment.
 */
public class HorizontalFontViewHolder extends BaseHolder<IFontBundle>  {

    private RecyclerView fontRecyclerView;
    private TextView fontShop;
    /**
     * Replaced on every bind, so onFileDownloaded notifies the adapter of the most recent bind.
     */
    private RecyleViewFontAdpater fontAdapter;
    private Handler handler;
    private RelativeLayout viewShadow;
    private CardView detailCardView;
    private int selectedPosition = 0;
    private AnalyticsHelper eventTracker;

    private BillingHelper billingHelper;
    private OnlineResourceBean resourceBean;
    private final RippleView rippleViewStickerDownload;
    private final ProgressBar progressbar;
    private boolean isDownloading = false;
    private List<IFontBundle> fontBundles;
    private int maxItems = 10;
    private boolean isChinese;
    private ImageView ivEffectFontDownlaodStatus;
    /**
     * onError shows a toast only while this is null, and nothing here clears it, so a holder shows
     * at most one failure toast.
     */
    private Toast toast;

    /**
     * The context must be an Activity whose Application is a CustomApplication, or the casts below
     * throw ClassCastException.
     */
    public HorizontalFontViewHolder(final Context context, int resId, ViewGroup parent, int viewType,
                                    AnalyticsHelper eventTracker, final OnlineResourceBean resourceBean
            , List<IFontBundle> fontBundles, final BillingHelper billingHelper) {
        super(resId, parent, viewType);

        String country = context.getResources().getConfiguration().locale.getCountry();
        if (!country.equals("CN")) {
            isChinese = false;
        }
        fontRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_sticker_recyclerview);
        fontShop = (TextView) itemView.findViewById(R.id.go_to_shop);
        viewShadow = (RelativeLayout) itemView.findViewById(R.id.view_shadow);
        detailCardView = (CardView) itemView.findViewById(R.id.detail_cardview);
        progressbar = (ProgressBar) itemView.findViewById(R.id.downLoadProgressbar);
        rippleViewStickerDownload = (RippleView) itemView.findViewById(R.id.rippleView_font_download);
        ivEffectFontDownlaodStatus = (ImageView) itemView.findViewById(R.id.pt_footer_effect_font_iamge_item_tv);
        this.eventTracker = eventTracker;
        this.resourceBean = resourceBean;
        this.fontBundles = fontBundles;
        this.billingHelper = billingHelper;
        if (handler == null) {
            handler = ((CustomApplication) ((Activity) context).getApplication()).getHandler();
        }
    }

    /**
     * Holders are recycled, so the button is first reset to its idle look, which may still show
     * another position's busy state. The busy look is then re-applied when DownloadState lists
     * this position.
     */
    @Override
    public void refreshData(final IFontBundle item, final int position, final Context context) {
        super.refreshData(item, position, context);
        // Marks this position as the last one bound. inProgress, onError and the completion toast
        // compare their own position with it before touching the progress bar or showing a toast.
        DownloadState.setStickerLayer(position);

        progressbar.setVisibility(View.GONE);
        detailCardView.setAlpha(1.0f);
        fontShop.setEnabled(true);
        detailCardView.setCardBackgroundColor(Color.parseColor("#fe607e"));
        //检测并绑定bundles，加载列表和显示按钮
        bindFontBundle(position, position,context);
        //判断当前的item是否正在下载，如果正在下载就恢复加载状态
        for (int i = 0; i < DownloadState.getSelectedFontNames().size(); i++) {
            // Downloading positions are stored as strings, for example position 3 as "3", and
            // parsed back here, so a non-numeric entry would throw NumberFormatException.
            if (position == Integer.parseInt(DownloadState.getSelectedFontNames().get(i))) {
                progressbar.setVisibility(View.VISIBLE);
                detailCardView.setCardBackgroundColor(Color.parseColor("#6e6969"));
                detailCardView.setAlpha(0.7f);
                fontShop.setEnabled(false);
                // The button is disabled while busy; this label only matters once onError or
                // completion re-enables it.
                fontShop.setText(context.getString(R.string.download));
            }
        }

        // The current label picks the branch: the download label starts a download, and any other
        // label, such as the shop label, starts a purchase.
        fontShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fontShop.getText().equals(context.getString(R.string.download))) {
                    fontShop.setText(context.getString(R.string.downloading));
                    Toast.makeText(context, context.getString(R.string.start_downloading), Toast.LENGTH_SHORT).show();
                    // Passed to each task as baseDir; the task appends the bundle's folder name to
                    // it.
                    final String downloadPath = AppPaths.ONLINE_DIR;
                    progressbar.setProgress(0);
                    progressbar.setVisibility(View.VISIBLE);
                    fontShop.setEnabled(false);
                    detailCardView.setCardBackgroundColor(Color.parseColor("#6e6969"));
                    detailCardView.setAlpha(0.7f);
                    // Recorded before any thread starts, so a rebind during the download restores
                    // the busy look.
                    DownloadState.addSelectedFontName(String.valueOf(position));
                    // getPosition() maps this list index to an index in the online resource list.
                    // For example, list entry 2 whose getPosition() returns 5 downloads online
                    // bundle 5.
                    final int totalCount = resourceBean.getFontBundles().get(fontBundles.get(position).getPosition())
                            .getMediaStoreItemContentList().size();
                    final String folderName = resourceBean.getFontBundles().get(fontBundles.get(position).getPosition())
                            .getMediaStoreItemName();
                    //每个文件启动一个线程下载
                    if (DownloadState.getCachedPhotoFiles().get(position) != null) {
                        DownloadState.getCachedPhotoFiles().get(position).clear();
                    } else {
                        DownloadState.getCachedPhotoFiles().put(position, new ArrayList<File>());
                    }
                    if (DownloadState.getFontItemsByPage().get(position) != null) {
                        DownloadState.getFontItemsByPage().get(position).clear();
                    } else {
                        DownloadState.getFontItemsByPage().put(position, new ArrayList<DownloadTask>());
                    }
                    if (DownloadState.getPreviewFiles().get(position) != null) {
                        DownloadState.getPreviewFiles().get(position).clear();
                    } else {
                        DownloadState.getPreviewFiles().put(position, new ArrayList<File>());
                    }
                    // Counts successfully extracted archives for this position; completion fires
                    // when it reaches totalCount.
                    DownloadState.getFontPageMap().put(position, 0);
                    // One thread per content item. Each task is added to the page list right after
                    // it starts, and inProgress sums the progress of whatever tasks that list
                    // holds at the time.
                    for (int j = 0; j < totalCount; j++) {
                        DownloadTask downloadTask = new DownloadTask(folderName, resourceBean.getFontBundles().get(
                                fontBundles.get(position).getPosition()).getMediaStoreItemContentList().get(j).
                                getMediaStoreContentUrl(), downloadPath, position, context, totalCount,
                                resourceBean.getFontBundles().get(fontBundles.get(position).getPosition()).
                                        getMediaStoreItemPkgThumbnailIcon(), resourceBean.getFontBundles()
                                .get(fontBundles.get(position).getPosition()).getMediaStoreItemPrice(), resourceBean.getFontBundles().get(fontBundles
                                .get(position).getPosition()).getMediaStoreItemCountry());
                        new Thread(downloadTask).start();
                        DownloadState.getFontItemsByPage().get(position).add(downloadTask);
                    }
                } else {
                    // Purchase branch: the billing flow is started with the bundle's item name.
                    rippleViewStickerDownload.setRippleDuration(0);
                    billingHelper.purchaseBundle(resourceBean.getFontBundles().get(fontBundles.get(position).getPosition()).getMediaStoreItemName());
                    // After 200 ms it reads the purchase flag stored under the bundle id. If the
                    // flag is set, it marks the bundle purchased, then asks the activity to rebind
                    // this position so bindFontBundle can show the download label. The context
                    // must be an EditActivity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PreferenceUtils.loadBoolean(context, resourceBean.getFontBundles().get(fontBundles
                                    .get(position).getPosition()).getMediaStoreItemBundleId(), false)) {
                                fontBundles.get(position).setPurchased(true);
                            }
                            ((EditActivity) context).notifyFontItemChanged(position);
                        }
                    }, 200);
                }
                // Logged for both the download and the purchase branch.
                eventTracker.logEvent("pt_editor_font_shop");
            }
        });
    }

    /**
     * Deletes each extracted entry that extractZip recorded in previewFiles for this position. The
     * list itself is kept and the delete results are ignored.
     */
    private void clearDownloadedFiles(int position) {
        for (int i = 0; i < DownloadState.getPreviewFiles().get(position).size(); i++) {
            if (DownloadState.getPreviewFiles().get(position).get(i) != null) {
                DownloadState.getPreviewFiles().get(position).get(i).delete();
            }
        }
    }

    /**
     * Tasks whose run has not yet built a request still hold null and are skipped. Every built
     * request is cancelled and dropped from the pending set.
     */
    private void cancelPendingRequests(int position) {
        for (DownloadTask task : DownloadState.getFontItemsByPage().get(position)) {
            if (task.request != null) {
                task.request.cancel();
                DownloadState.removePendingRequest(task.request);
            }
        }
    }

    /**
     * Downloads one content URL into ONLINE_DIR/folderName and unpacks it there. Sibling tasks of
     * the same position read getProgress to compute the bundle's combined progress.
     */
    public class DownloadTask implements Runnable {

        String baseDir;
        String contentUrl;
        String folderName;
        int position;
        /**
         * Last fraction reported by the download callback; it is only updated while this position
         * is the last one bound.
         */
        float progress;
        Context context;
        String country;
        int totalCount;
        String icon;
        String price;
        RequestCall request;

        public DownloadTask(String folderName, String url,
                            String baseDir, int position,
                            Context context, int totalCount,
                            String icon, String price, String country) {
            this.folderName = folderName;
            this.contentUrl = url;
            this.baseDir = baseDir;
            this.position = position;
            this.context = context;
            this.country = country;
            this.totalCount = totalCount;
            this.price = price;
            this.icon = icon;
        }

        public float getProgress() {
            return progress;
        }

        /**
         * An exception thrown while the request is set up is caught by the outer empty catch. The
         * task then neither reports a failure nor counts toward completion.
         */
        @Override
        public void run() {
            try {
                // The file name is the last path segment, so ".../a/b.zip" gives "b.zip". Because
                // split drops trailing empty strings, ".../a/b/" gives "b".
                String fileName = contentUrl.split("/")[contentUrl.split("/").length - 1];
                File file = new File(AppPaths.ONLINE_DIR, folderName);
                // mkdirs reports failure by returning false; the catch only covers exceptions such
                // as SecurityException.
                if (!file.exists()) {
                    try {
                        file.mkdirs();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                // No separator is added before folderName, so baseDir must already end in one. The
                // copy below fixes the value the callback uses for extraction.
                baseDir += (folderName + "/");
                final String finalbaseDir = baseDir;
                request = OkHttpUtils.get().url(contentUrl).build();
                // Registered before execute so that onFileDownloaded and cancelPendingRequests can
                // remove it.
                DownloadState.addPendingRequest(request);
                request.execute(new FileCallBack(baseDir, fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure whose text is exactly this string shows no toast, but the
                        // reset below still runs. Other failures toast only for the last bound
                        // position, and only once per holder.
                        if (!e.toString().equals("java.net.SocketException: Socket closed")) {
                            if (DownloadState.getStickerLayer() == position && toast == null) {
                                toast = Toast.makeText(context, "Download failed,please try again later.", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                        clearDownloadedFiles(position);//移除下载到本地的组资源文件
                        progressbar.setVisibility(View.GONE);
                        fontShop.setEnabled(true);
                        DownloadState.resetPendingChanges();
                        detailCardView.setAlpha(1.0f);
                        DownloadState.removeSelectedFontName(String.valueOf(position));
                        detailCardView.setCardBackgroundColor(Color.parseColor("#fe607e"));
                        // Sends the same message as a successful completion.
                        CustomApplication.getInstance().getHandler().sendEmptyMessage(124);
                        // The bundle's remaining requests are cancelled so the whole bundle is
                        // abandoned after a single failure.
                        cancelPendingRequests(position);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // For example, with four files at progress 1.0, 0.5, 0 and 0, the sum is
                        // 1.5 and the bar is set to (int)(1.5 / 4 * 100) = 37.
                        if (DownloadState.getStickerLayer() == position) {
                            DownloadTask.this.progress = progress;
                            float totalProgress = 0;
                            for (int i = 0; i < DownloadState.getFontItemsByPage().get(position).size(); i++) {
                                totalProgress += DownloadState.getFontItemsByPage().get(position).get(i).getProgress();
                            }
                            progressbar.setProgress((int) ((totalProgress / totalCount) * 100));
                            progressbar.invalidate();
                            progressbar.requestLayout();
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        onFileDownloaded(response, id);
                    }

                    // Scans the archive, extracts it, drops its request from the pending set, adds
                    // the extracted files to the cached list and bumps the counter. The completion
                    // check then runs whether or not extraction succeeded.
                    public void onFileDownloaded(File response, int id) {
                        ConfigLoader.scanFile(response.getAbsolutePath(), context);
                        try {
                            List<File> fileList = DownloadState.getPreviewFiles().get(position);
                            // extractZip appends every entry to the passed previewFiles list and
                            // returns only this archive's entries. cachedPhotoFiles therefore gets
                            // each file once, while previewFiles keeps everything
                            // clearDownloadedFiles may need to delete.
                            fileList = extractZip(fileList, response, new File(finalbaseDir), null, context);
                            DownloadState.removePendingRequest(request);
                            DownloadState.getCachedPhotoFiles().get(position).addAll(fileList);
                            // Only reached when extraction succeeds, so a failed archive keeps the
                            // counter below totalCount.
                            DownloadState.getFontPageMap().put(position, DownloadState.getFontPageMap().get(position) + 1);
                        } catch (Exception e) {
                            // extractZip throws its IOExceptions undeclared; anything else keeps propagating
                            if (!(e instanceof IOException)) {
                                throw e;
                            }
                            ThrowableExtension.printStackTrace(e);
                            // A zip that cannot be extracted fails the bundle like a failed download.
                            onError(null, e, id);
                        }
                        // Checked after each file; with totalCount 3, this passes on the third
                        // successful archive. When no files were collected, the replacement and UI
                        // reset are skipped.
                        if (DownloadState.getFontPageMap().get(position) >= totalCount) {
                            if (DownloadState.getCachedPhotoFiles().get(position) != null && DownloadState.getCachedPhotoFiles().get(position).size() > 0) {
                                IFontBundle bundle = ConfigLoader.createFontBundle(DownloadState.getCachedPhotoFiles().get(position), context, icon, -1, price, country);
                                // This replaces the placeholder bundle with one built from the
                                // extracted files. From then on getFontTypes is non-null,
                                // so the next bind hides the shop button.
                                fontBundles.set(position, bundle);
                                progressbar.setVisibility(View.GONE);
                                DownloadState.removeSelectedFontName(String.valueOf(position));
                                CustomApplication.getInstance().getHandler().sendEmptyMessage(124);
                                fontAdapter.notifyDataSetChanged();
                                fontShop.setEnabled(true);
                                if (DownloadState.getStickerLayer() == position) {
                                    Toast.makeText(context, context.getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
                                }
                                DownloadState.resetPendingChanges();
                                ivEffectFontDownlaodStatus.setVisibility(View.GONE);
                            }
                            // showRateDialog clears this flag first, so the dialog appears once
                            // until the flag is set true again elsewhere.
                            if (PreferenceUtils.loadBoolean(context, "alert_window", false)) {
                                showRateDialog(true, false, context);
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * refreshData passes position for both indexes. Null font types means the bundle has not been
     * downloaded, and the purchase flag then picks the shop or download label.
     */
    private void bindFontBundle(int bundleIndex, int fontIndex,Context context) {
        if (fontBundles.get(bundleIndex).getFontTypes() == null) {
            if (!fontBundles.get(bundleIndex).isPurchased()) {
                fontShop.setText(context.getString(R.string.sticker_font_to_shop));
            }else{
                fontShop.setText(context.getString(R.string.download));
            }
            fontShop.setVisibility(View.VISIBLE);
            viewShadow.setVisibility(View.VISIBLE);
            detailCardView.setVisibility(View.VISIBLE);
            ivEffectFontDownlaodStatus.setVisibility(View.VISIBLE);
        } else {
            fontShop.setVisibility(View.GONE);
            viewShadow.setVisibility(View.GONE);
            detailCardView.setVisibility(View.GONE);
            progressbar.setVisibility(View.GONE);
            ivEffectFontDownlaodStatus.setVisibility(View.GONE);
        }
        // A new two-column adapter is created on every bind, and fontAdapter always points at
        // the latest one.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        fontRecyclerView.setLayoutManager(layoutManager);
        fontAdapter = new RecyleViewFontAdpater(context, fontBundles.get(bundleIndex),
                fontIndex, null);
        fontRecyclerView.setAdapter(fontAdapter);
    }

    @SneakyThrows
    public List<File> extractZip(List<File> fileList, File zip, File directory, String pattern, Context context) {
        // A null zip or directory yields null rather than an empty list. A directory or file that
        // cannot be created below throws an IOException.
        if (zip == null || directory == null) {
            return null;
        }
        List<File> results = new ArrayList<>();
        ZipFile zipFile = new ZipFile(zip);
        try {
            // The trailing separator keeps a sibling folder from passing the prefix test. With
            // target "/d/fonts/", entry "../fontsX/a" resolves to "/d/fontsX/a", which does not
            // start with it and is skipped.
            String targetDir = directory.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = zipFileEntries.nextElement();
                String entryName = entry.getName();
                if (pattern != null && !pattern.isEmpty()) {
                    String simpleFileName = FileUtils.getFileName(entryName);
                    if (!simpleFileName.toLowerCase().contains(pattern.toLowerCase())) {
                        continue;
                    }
                }
                String outFileName = directory + File.separator + entryName;
                File outFile = new File(outFileName);
                // skip entries that would end up outside the target directory
                if (!outFile.getCanonicalPath().startsWith(targetDir)) {
                    continue;
                }
                // Entries are recorded before they are created, so if creation throws, the
                // caller's list already holds them for clearDownloadedFiles to delete.
                fileList.add(outFile);
                results.add(outFile);
                if (entry.isDirectory()) {
                    if (!FileUtils.createOrExistsDir(outFile)) {
                        throw new IOException("Cannot create " + outFile);
                    }
                } else {
                    if (!FileUtils.createOrExistsFile(outFile)) {
                        throw new IOException("Cannot create " + outFile);
                    }
                    BufferedInputStream bin = null;
                    BufferedOutputStream bout = null;
                    try {
                        bin = new BufferedInputStream(zipFile.getInputStream(entry));
                        bout = new BufferedOutputStream(new FileOutputStream(outFile));
                        // Only c bytes are written because the last read may fill the buffer
                        // partly.
                        byte[] buffer = new byte[1024];
                        int c;
                        while ((c = bin.read(buffer)) != -1) {
                            bout.write(buffer, 0, c);
                        }
                        // Scanned only after the whole entry has been copied.
                        ConfigLoader.scanFile(outFileName, context);
                    } finally {
                        FileUtils.closeQuietly(bin, bout);
                    }
                }
            }
        } finally {
            // Closed in finally, so the archive is released even when an entry throws.
            zipFile.close();
        }
        return results;
    }

    /**
     * First called with (true, false), it shows the store title, and confirming opens the store
     * listing. Cancelling chains to (false, true), which shows the feedback title: confirming
     * there starts a support email, and cancelling just dismisses. The flag is cleared first, and
     * the dialog is not cancelable, so only these buttons close it.
     */
    private void showRateDialog(boolean isStore, boolean isFeedBack, final Context context) {
        PreferenceUtils.saveBoolean(context, "alert_window", false);
        String content = context.getString(R.string.pt_share_rate_us_on_store);
        String rightString = context.getString(R.string.pt_share_feedback);
        String right = (isFeedBack) ? rightString : content;
        final AlertDialog shareDialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.share_dialog, null);
        TextView tv_notice = (TextView) view.findViewById(R.id.share_tv_confirm);
        final TextView tv_title = (TextView) view.findViewById(R.id.share_tv_title);
        shareDialog.setView(view);
        shareDialog.show();
        tv_title.setText(right);
        tv_notice.setText(context.getString(R.string.sure_to_rate));
        TextView tv_cancel = (TextView) view.findViewById(R.id.share_tv_cancel);
        tv_cancel.setText(context.getString(R.string.sure_to_not_rate));
        shareDialog.setCancelable(false);
        tv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                if (isStore) {
                    openStoreListing(context);
                } else {
                    AppUtil.shareByEmail(context, context.getString(R.string.pt_supportemail_subject), "", context.getString(R.string.pt_supportemail_address));
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                if (isStore) {
                    showRateDialog(false, true, context);
                }
            }
        });
    }

    /**
     * If the store app cannot take the intent, the catch retries without a package so any handler
     * for the link can open it. That second startActivity is not guarded.
     */
    public void openStoreListing(Context context) {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage("com.android.vending");
            context.startActivity(goToMarket);
        } catch (Exception e) {//if google play is not installed, open url by browser
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(i);
        }
    }
}
