/*
 * Holds the editor's process-wide state in static fields, so every caller shares one copy and no
 * instance is ever made. The state covers grid and page sizes, Integer-keyed maps of files and
 * download tasks, the selected font and sticker indices and pages, text placement values, the
 * photo's pre-crop size, filter choices and assorted flags. The collection getters hand out the
 * live maps and lists, so callers fill and clear them directly. saveFontSequence is the one method
 * that persists anything, and enableEditing is the one method that notifies a listener.
 */
package com.dorreto.component;

import co.obtetro.gpcommonlibrary.StickerItem;

import com.dorreto.adapter.HorizontalFontViewHolder;
import com.dorreto.adapter.HorizontalViewHolder;
import com.dorreto.api.IFontBundle;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadState {

    /**
     * There is a single callback slot: setEditingListener replaces any earlier listener.
     * enableEditing is the only caller, and it always passes true.
     */
    public interface EditingListener {
        void onEditingChanged(boolean enabled);
    }

    /**
     * saveFontSequence rebuilds this from scratch, so it only ever holds the order from the latest
     * call.
     */
    private static List<String> fontSequence = new ArrayList<>();

    private static boolean hasPendingChanges;

    private static boolean tutorialShown;

    /**
     * This accessor pair sits above the field it reads; a method can reference a static field
     * regardless of declaration order.
     */
    public static boolean isPickerVisible() { return pickerVisible; }
    public static void setPickerVisible(boolean value) { pickerVisible = value; }
    private static boolean pickerVisible;

    /**
     * Each map is created once and never replaced, so references obtained through the getters stay
     * valid, and entries added or cleared through one holder are seen by all others.
     */
    private static HashMap<Integer, ArrayList<File>> cachedPhotoFiles = new HashMap<>();
    private static HashMap<Integer, ArrayList<File>> thumbnailFiles = new HashMap<>();
    private static HashMap<Integer, ArrayList<File>> previewFiles = new HashMap<>();

    private static HashMap<Integer, Integer> fontPageMap = new HashMap<>();

    private static HashMap<Integer, ArrayList<File>> downloadedFiles = new HashMap<>();

    /**
     * pageIndexMap and fontPageMap map Integer to Integer and are only reachable through getters;
     * this class never reads or writes their entries itself.
     */
    private static HashMap<Integer, Integer> pageIndexMap = new HashMap<>();
    private static int gridColumns;
    private static int gridRows;
    private static int pageCounter = 0;

    /**
     * These are per-key lists of download tasks from the horizontal view holders; the exposed maps
     * are filled and emptied by callers, not here.
     */
    private static HashMap<Integer, ArrayList<HorizontalFontViewHolder.DownloadTask>> fontItemsByPage = new HashMap<>();
    private static HashMap<Integer, ArrayList<HorizontalViewHolder.StickerDownloadTask>> stickerItemCache = new HashMap<>();
    private static HashMap<Integer, ArrayList<HorizontalViewHolder.StickerDownloadTask>> stickerItemsByPage = new HashMap<>();

    private static List<String> selectedFontNames = new ArrayList<>();
    private static List<String> selectedFontPaths = new ArrayList<>();

    /**
     * Both are public and writable from anywhere; resetPageSize is the one method here that puts
     * them back to 10.
     */
    public static int pageSize = 10;
    public static int pageLength = 10;

    public static int getGridColumns() {
        return gridColumns;
    }

    public static void setGridColumns(int gridColumns) {
        DownloadState.gridColumns = gridColumns;
    }

    public static int getGridRows() {
        return gridRows;
    }

    public static void setGridRows(int gridRows) {
        DownloadState.gridRows = gridRows;
    }

    public static HashMap<Integer, ArrayList<File>> getCachedPhotoFiles() {
        return cachedPhotoFiles;
    }


    public static HashMap<Integer, ArrayList<File>> getDownloadedFiles() {
        return downloadedFiles;
    }

    public static HashMap<Integer, ArrayList<HorizontalViewHolder.StickerDownloadTask>> getStickerItemsByPage() {
        return stickerItemsByPage;
    }

    public static HashMap<Integer, Integer> getPageIndexMap() {
        return pageIndexMap;
    }

    /**
     * Clears the previous sequence, copies each font's name in list order, then saves the list
     * under the preference key "userFontSequence"; an empty input saves an empty list. It needs
     * CustomApplication's instance to exist, and a null list throws NullPointerException at
     * size().
     */
    public static void saveFontSequence(List<IFontBundle> fonts) {
        fontSequence.clear();

        for (int i = 0; i < fonts.size(); i++) {
            fontSequence.add(fonts.get(i).getName());
        }

        com.dorreto.utils.PreferenceUtils.saveList(CustomApplication.getInstance(), "userFontSequence", fontSequence);
    }

    public static int getPageSize() {
        return pageSize;
    }

    /**
     * Returns the current pageSize, not a fixed default: after pageSize = 20, both this and
     * getPageSize return 20 until resetPageSize runs.
     */
    public static int getDefaultPageSize() {
        return pageSize;
    }

    public static void setStickerLayer(int position) {
        stickerLayer = position;
    }

    public static int getStickerLayer() {
        return stickerLayer;
    }

    private static int stickerLayer;

    public static void resetPageSize() {
        pageSize = 10;
        pageLength = 10;
    }

    public static int getSelectedStickerIndex() {
        return selectedStickerIndex;
    }

    public static void setSelectedStickerIndex(int value) {
        selectedStickerIndex = value;
    }

    /**
     * -1 means no sticker is selected, and resetTextStyle puts it back to -1. The field is public,
     * so it can also be written without the setter.
     */
    public static int selectedStickerIndex = -1;

    public static int getSelectedFontIndex() {
        return selectedFontIndex;
    }

    public static void setSelectedFontIndex(int value) {
        selectedFontIndex = value;
    }

    public static int selectedFontIndex = -1;

    public static StickerItem.StickerType stickerType;

    // Static fields for text and sticker settings
    public static int textX;
    /**
     * textX and textY are public and also have setters; both routes write the same field.
     */
    public static int textY;
    private static StickerItem currentSticker;
    private static String currentFontPath;
    private static boolean editingEnabled;
    private static int stickerIndex;
    private static EditingListener editingListener;
    private static boolean autoSave;
    private static int selectedFontPage;
    private static int selectedStickerPage;
    private static List<RequestCall> pendingRequests = new ArrayList<>();
    public static int textAlpha;
    public static int textSpacing;
    public static int textRotation;
    public static int textShadow;

    public static void setTextX(int value) {
        textX = value;
    }

    public static void setTextY(int value) {
        textY = value;
    }

    public static void setTextRotation(int value) {
        textRotation = value;
    }

    /**
     * Resets position, rotation and both selection indices. It leaves textAlpha, textSpacing,
     * textShadow, the selected pages and the current sticker untouched.
     */
    public static void resetTextStyle() {
        textX = 0;
        textY = 0;
        textRotation = 0;
        selectedStickerIndex = -1;
        selectedFontIndex = -1;
    }

    public static void setTextAlpha(int value) {
        textAlpha = value;
    }

    public static void setTextSpacing(int value) {
        textSpacing = value;
    }

    public static void setStickerType(StickerItem.StickerType type) {
        stickerType = type;
    }

    /**
     * editingEnabled is private and only written here, always to true, so once enabled it stays
     * enabled for the life of the process. A registered listener is called synchronously on the
     * caller's thread.
     */
    public static void enableEditing() {
        editingEnabled = true;
        if (editingListener != null) {
            editingListener.onEditingChanged(true);
        }
    }

    public static void setCurrentSticker(StickerItem value) {
        currentSticker = value;
    }

    public static void setCurrentFontPath(String value) {
        currentFontPath = value;
    }

    public static void setTextShadow(int value) {
        textShadow = value;
    }

    public static int getTextShadow() {
        return textShadow;
    }

    public static void setStickerIndex(int position) {
        stickerIndex = position;
    }

    public static int getStickerIndex() {
        return stickerIndex;
    }

    public static void setEditingListener(EditingListener listener) {
        editingListener = listener;
    }

    public static boolean isEditingEnabled() {
        return editingEnabled;
    }

    public static void setSelectedFontPage(int value) {
        selectedFontPage = value;
    }

    public static void setSelectedStickerPage(int page) {
        selectedStickerPage = page;
    }

    public static int getSelectedFontPage() {
        return selectedFontPage;
    }

    public static int getSelectedStickerPage() {
        return selectedStickerPage;
    }

    public static List<String> getSelectedFontNames() {
        return selectedFontNames;
    }

    public static List<String> getSelectedFontPaths() {
        return selectedFontPaths;
    }

    /**
     * Names and paths live in separate lists, and adding to one does not touch the other, so
     * callers must keep them in step. Duplicates are allowed.
     */
    public static void addSelectedFontName(String fontName) {
        selectedFontNames.add(fontName);
    }

    public static void addSelectedFontPath(String path) {
        selectedFontPaths.add(path);
    }
    /**
     * Requests go into a shared list that getPendingRequests returns directly. Removal matches by
     * equals, so the same RequestCall object must be passed back.
     */
    public static void addPendingRequest(RequestCall call) {
        pendingRequests.add(call);
    }

    public static void resetPendingChanges() {
        hasPendingChanges = false;
    }

    /**
     * List.remove(Object) drops only the first equal entry: a name added twice needs two removals,
     * and a missing name is ignored.
     */
    public static void removeSelectedFontName(String fontName) {
        selectedFontNames.remove(fontName);
    }

    /**
     * Empties both lists but leaves selectedFontIndex and selectedFontPage as they are.
     */
    public static void clearSelections() {
        selectedFontNames.clear();
        selectedFontPaths.clear();
    }

    public static void removeSelectedFontPath(String path) {
        selectedFontPaths.remove(path);
    }

    public static void removePendingRequest(RequestCall call) {
        pendingRequests.remove(call);
    }

    public static List<RequestCall> getPendingRequests() {
        return pendingRequests;
    }

    public static HashMap<Integer, Integer> getFontPageMap() {
        return fontPageMap;
    }

    public static HashMap<Integer, ArrayList<HorizontalFontViewHolder.DownloadTask>> getFontItemsByPage() {
        return fontItemsByPage;
    }

    public static HashMap<Integer, ArrayList<File>> getThumbnailFiles() {
        return thumbnailFiles;
    }

    public static HashMap<Integer, ArrayList<File>> getPreviewFiles() {
        return previewFiles;
    }

    public static void setAutoSave(boolean b) {
        autoSave = b;
    }

    public static boolean isAutoSave() {
        return autoSave;
    }
    public static void setTutorialShown(boolean b) {
        tutorialShown = b;
    }

    public static boolean isTutorialShown() {
        return tutorialShown;
    }

    private static int filterCategory;
    /**
     * The filter picked in the filter panel, -1 for none; the panel reopens on it.
     */
    private static int selectedFilter = -1;
    private static String text;
    /**
     * The size of the photo before cropping, which the crop rectangle refers to.
     */
    private static int width;
    /**
     * Paired with width as the pre-crop photo size.
     */
    private static int height;
    private static boolean interstitialSuppressed;
    private static boolean active;

    public static int getFilterCategory() {
        return filterCategory;
    }

    public static void setFilterCategory(int value) {
        filterCategory = value;
    }

    public static int getSelectedFilter() {
        return selectedFilter;
    }

    public static void setSelectedFilter(int value) {
        selectedFilter = value;
    }

    public static void saveText(String value) {
        text = value;
    }

    public static int getWidth() {
        return width;
    }

    public static void setWidth(int value) {
        width = value;
    }

    public static int getHeight() {
        return height;
    }

    public static void setHeight(int value) {
        height = value;
    }

    /**
     * Leaving the share screen with back keeps its interstitial from showing again.
     */
    public static void setBackPressed(boolean value) {
        interstitialSuppressed = value;
    }

    public static boolean isInterstitialSuppressed() {
        return interstitialSuppressed;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    /**
     * Reads the system Resources display metrics in pixels on every call, with no Context needed
     * and nothing cached.
     */
    public static int getScreenWidth() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
