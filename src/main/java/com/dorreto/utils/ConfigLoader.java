/*
 * Builds the font and sticker bundles, colours, gradients, emoji and paid-bundle lists the editor
 * shows, drawing on three sources: arrays compiled into the class, folders under
 * AppPaths.ONLINE_DIR, and the JSON online resource for the device's country. A loader, init or
 * readOnlineJson must run first, because getOnlineResource, isPurchased and the preference helpers
 * read the static context they set and would get null otherwise. Each downloaded folder is scanned
 * recursively, classed as a font or sticker bundle by the extensions it holds, and named by its
 * top-level folder. It is then matched by that name to an online entry for its icon and position.
 * Online entries with no folder become bundles that are not downloaded, and font bundles are
 * finally sorted by a saved name sequence.
 */
package com.dorreto.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;

import com.dorreto.api.IFontBundle;
import com.dorreto.api.IFontType;
import com.dorreto.api.StickerBundle;
import com.dorreto.api.StickerElement;
import com.dorreto.config.AppPaths;
import com.dorreto.javabean.IAPBundleBean;
import com.dorreto.javabean.OnlineResourceBean;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.text.overlay.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The editor's content: the bundled font and sticker bundles, the ones downloaded into
 * AppPaths.ONLINE_DIR (one folder per bundle, named after it), the online-only ones of the online
 * resource, the colours, gradients and emoji. The methods without a Context use the one handed to
 * init or to a loader.
 */
public class ConfigLoader {

    /**
     * Preference key of the saved list of font bundle names that rank() orders by.
     */
    private static final String FONT_SEQUENCE = "userFontSequence";
    /**
     * Preference keys under which savePaid* store the paid lists as JSON; loadBundleBeans reads
     * them back when there is no online resource.
     */
    private static final String PAID_FONT_BUNDLES = "paidFontBundles";
    private static final String PAID_STICKER_BUNDLES = "paidStickerBundles";
    /**
     * Lower-case extensions, since hasExtension lower-cases the file name before comparing.
     */
    private static final String[] FONT_TYPES = {".ttf", ".otf"};
    private static final String[] IMAGE_TYPES = {".png", ".jpg", ".jpeg", ".webp"};

    /** Bundled font bundles: name, then the font files in assets. */
    private static final String[][] FONT_BUNDLES = {
            {"Classic", "fonts/classic/Serif.ttf", "fonts/classic/Mono.ttf"},
            {"Bold", "fonts/bold/SerifBold.ttf", "fonts/bold/MonoBold.ttf"}};
    /**
     * Parallel to FONT_BUNDLES: icon i belongs to bundle row i, so both arrays must keep the same
     * length and order.
     */
    private static final int[] FONT_BUNDLE_ICONS = {R.drawable.font_bundle_classic, R.drawable.font_bundle_bold};

    /**
     * Parallel to STICKERS: row i of STICKERS holds the drawables of the bundle named here at
     * index i.
     */
    private static final String[] STICKER_BUNDLES = {"Shapes", "Marks"};
    private static final int[][] STICKERS = {
            {R.drawable.sticker_shapes_1, R.drawable.sticker_shapes_2, R.drawable.sticker_shapes_3, R.drawable.sticker_shapes_4},
            {R.drawable.sticker_marks_1, R.drawable.sticker_marks_2, R.drawable.sticker_marks_3, R.drawable.sticker_marks_4}};

    /**
     * Colour strings in #rrggbb form; getColorNames hands out a copy.
     */
    private static final String[] COLORS = {"#ffffff", "#000000", "#e63946", "#f4a261", "#ffd60a",
            "#2a9d8f", "#457b9d", "#8338ec", "#ff6392", "#6e4628"};
    /** The gradients that follow the colours in the strips: names and drawables, index by index. */
    private static final String[] GRADIENT_NAMES = {"sunset", "ocean", "meadow"};
    /**
     * Index i here is the drawable of GRADIENT_NAMES[i]; the two arrays must stay the same length.
     */
    private static final Integer[] GRADIENTS = {R.drawable.gradient_1, R.drawable.gradient_2, R.drawable.gradient_3};
    private static final Integer[] EMOJI = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3,
            R.drawable.emoji_4, R.drawable.emoji_5, R.drawable.emoji_6, R.drawable.emoji_7, R.drawable.emoji_8};

    /**
     * Set by init and read by every method that takes no Context.
     */
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so the static field does not hold on to an Activity that
        // is passed in.
        context = ctx.getApplicationContext();
    }

    public static List<IFontBundle> loadFontBundles() {
        return loadFontBundles(context);
    }

    /**
     * Bundled bundles, then downloaded ones, then those only online, in the order last saved by
     * DownloadState.saveFontSequence; bundles it does not name keep their place after those it does.
     */
    public static List<IFontBundle> loadFontBundles(Context ctx) {
        // Also refreshes the static context, which getOnlineResource, isPurchased and the sequence
        // lookup below rely on.
        init(ctx);
        List<IFontBundle> bundles = new ArrayList<>();
        for (int i = 0; i < FONT_BUNDLES.length; i++) {
            IFontBundle bundle = new IFontBundle();
            bundle.setName(FONT_BUNDLES[i][0]);
            bundle.setIconResId(FONT_BUNDLE_ICONS[i]);
            List<IFontType> fonts = new ArrayList<>();
            for (int j = 1; j < FONT_BUNDLES[i].length; j++) {
                // The asset path doubles as the font's name, for example fonts/classic/Serif.ttf.
                fonts.add(fontType(FONT_BUNDLES[i][j], Typeface.createFromAsset(context.getAssets(), FONT_BUNDLES[i][j])));
            }
            bundle.setFontTypes(fonts);
            bundles.add(bundle);
        }
        OnlineResourceBean online = getOnlineResource();
        // With no online resource or no font list, an empty list stands in, so downloaded bundles
        // still load with null icon, price and country and position -1.
        List<OnlineResourceBean.FontBundlesBean> onlineBundles = online == null || online.getFontBundles() == null
                ? new ArrayList<OnlineResourceBean.FontBundlesBean>() : online.getFontBundles();
        List<String> downloaded = new ArrayList<>();
        for (List<File> files : downloadedBundles(true)) {
            // downloadedBundles only returns folders with at least one font, so get(0) exists.
            String name = bundleName(files.get(0));
            int index = indexOfFontBundle(onlineBundles, name);
            OnlineResourceBean.FontBundlesBean bean = index < 0 ? null : onlineBundles.get(index);
            IFontBundle bundle = createFontBundle(files, ctx, bean == null ? null : bean.getMediaStoreItemPkgThumbnailIcon(), -1,
                    bean == null ? null : bean.getMediaStoreItemPrice(), bean == null ? null : bean.getMediaStoreItemCountry());
            // Index in the online list, or -1 when no online entry has this folder's name.
            bundle.setPosition(index);
            bundles.add(bundle);
            // Names recorded here stop the loop below from adding the same bundle again as
            // online-only.
            downloaded.add(name);
        }
        for (int j = 0; j < onlineBundles.size(); j++) {
            OnlineResourceBean.FontBundlesBean bean = onlineBundles.get(j);
            // An online entry whose folder is already present was added above with its local
            // fonts.
            if (downloaded.contains(bean.getMediaStoreItemName())) {
                continue;
            }
            IFontBundle bundle = new IFontBundle();
            bundle.setName(bean.getMediaStoreItemName());
            bundle.setIconUrl(bean.getMediaStoreItemPkgThumbnailIcon());
            bundle.setThumbnails(bean.getMediaStoreItemThumbnailList());
            bundle.setLanguage(bean.getMediaStoreItemCountry());
            bundle.setPosition(j);
            // Not downloaded, so ownership comes from price and stored flags instead of being
            // assumed.
            bundle.setPurchased(isPurchased(bean.getMediaStoreItemBundleId(), bean.getMediaStoreItemPrice()));
            bundles.add(bundle);
        }
        // Names in their saved order; rank gives each bundle its index here.
        final List<String> sequence = PreferenceUtils.loadList(context, FONT_SEQUENCE);
        // Collections.sort is stable, so bundles missing from the sequence, which all rank
        // Integer.MAX_VALUE, stay in the bundled, downloaded, online order. For example, with the
        // sequence Bold, Classic, Bold comes first, Classic second, and the rest follow unchanged.
        Collections.sort(bundles, new Comparator<IFontBundle>() {
            @Override
            public int compare(IFontBundle a, IFontBundle b) {
                return Integer.compare(rank(sequence, a.getName()), rank(sequence, b.getName()));
            }
        });
        return bundles;
    }

    /**
     * Bundled bundles, then downloaded ones, then those only online.
     */
    public static List<StickerBundle> loadStickerBundles(Context ctx) {
        init(ctx);
        List<StickerBundle> bundles = new ArrayList<>();
        for (int i = 0; i < STICKER_BUNDLES.length; i++) {
            List<StickerElement> elements = new ArrayList<>();
            for (int resId : STICKERS[i]) {
                StickerElement element = new StickerElement();
                // The element name is the drawable's entry name, for example sticker_shapes_1.
                element.setName(context.getResources().getResourceEntryName(resId));
                element.setResId(resId);
                elements.add(element);
            }
            // Bundled sticker bundles have no thumbnail URL and position -1.
            bundles.add(stickerBundle(STICKER_BUNDLES[i], elements, null, -1));
        }
        OnlineResourceBean online = getOnlineResource();
        List<OnlineResourceBean.StickerBundlesBean> onlineBundles = online == null || online.getStickerBundles() == null
                ? new ArrayList<OnlineResourceBean.StickerBundlesBean>() : online.getStickerBundles();
        List<String> downloaded = new ArrayList<>();
        for (List<File> files : downloadedBundles(false)) {
            String name = bundleName(files.get(0));
            // Unlike indexOfFontBundle, this loop does not stop early, so if several online
            // entries share the name, the last one is used.
            int index = -1;
            for (int j = 0; j < onlineBundles.size(); j++) {
                if (name.equals(onlineBundles.get(j).getMediaStoreItemName())) {
                    index = j;
                }
            }
            bundles.add(createStickerBundle(files, ctx, index < 0 ? null : onlineBundles.get(index).getMediaStoreItemPkgThumbnailIcon(),
                    index, index < 0 ? null : onlineBundles.get(index).getMediaStoreItemBundleId()));
            downloaded.add(name);
        }
        for (int j = 0; j < onlineBundles.size(); j++) {
            OnlineResourceBean.StickerBundlesBean bean = onlineBundles.get(j);
            if (!downloaded.contains(bean.getMediaStoreItemName())) {
                // Online-only bundles have null elements until they are downloaded.
                StickerBundle bundle = stickerBundle(bean.getMediaStoreItemName(), null, bean.getMediaStoreItemPkgThumbnailIcon(), j);
                bundle.setThumbnails(bean.getMediaStoreItemThumbnailList());
                bundle.setPurchased(isPurchased(bean.getMediaStoreItemBundleId(), bean.getMediaStoreItemPrice()));
                bundles.add(bundle);
            }
        }
        return bundles;
    }

    /**
     * A bundle of the fonts (.ttf, .otf) among the downloaded files; it is named after its folder
     * in the download folder, and owned, since only an owned bundle is downloaded.
     */
    public static IFontBundle createFontBundle(List<File> files, Context ctx, String iconUrl, int iconResId, String price, String country) {
        IFontBundle bundle = new IFontBundle();
        // bundleName gives the top-level folder under the download folder, whichever subfolder the
        // first file sits in.
        bundle.setName(bundleName(files.get(0)));
        bundle.setIconUrl(iconUrl);
        bundle.setIconResId(iconResId);
        bundle.setLanguage(country);
        bundle.setPurchased(true);
        List<IFontType> fonts = new ArrayList<>();
        // Files are sorted by path, so fonts keep a stable order whatever order listFiles
        // returned.
        for (File file : sorted(files)) {
            if (hasExtension(file, FONT_TYPES)) {
                // The file name with its extension, for example Neon.ttf, becomes the font's name.
                fonts.add(fontType(file.getName(), Typeface.createFromFile(file)));
            }
        }
        bundle.setFontTypes(fonts);
        return bundle;
    }

    /**
     * A bundle of the images among the downloaded files, each element drawn from its file.
     */
    public static StickerBundle createStickerBundle(List<File> files, Context ctx, String thumbnailUrl, int bundleIndex, String bundleId) {
        List<StickerElement> elements = new ArrayList<>();
        for (File file : sorted(files)) {
            if (hasExtension(file, IMAGE_TYPES)) {
                StickerElement element = new StickerElement();
                element.setName(file.getName());
                // Downloaded stickers are drawn from the absolute path; resource id 0 marks that
                // there is no drawable.
                element.setPath(file.getAbsolutePath());
                element.setResId(0);
                elements.add(element);
            }
        }
        StickerBundle bundle = stickerBundle(bundleName(files.get(0)), elements, thumbnailUrl, bundleIndex);
        bundle.setPurchased(true);
        return bundle;
    }

    public static List<String> getColorNames() {
        // A fresh ArrayList, so callers may change it without touching COLORS.
        return new ArrayList<>(Arrays.asList(COLORS));
    }

    /**
     * One name per gradient, so its size is the number of gradients after the colours.
     */
    public static List<String> getExtraColorNames() {
        return new ArrayList<>(Arrays.asList(GRADIENT_NAMES));
    }

    /**
     * The gradient drawables, shown in the strips and drawn into text and sticker shaders.
     */
    public static List<Integer> getShaderIcons() {
        return new ArrayList<>(Arrays.asList(GRADIENTS));
    }

    public static ArrayList<Integer> loadEmojiIds() {
        return new ArrayList<>(Arrays.asList(EMOJI));
    }

    /**
     * The online resource file for the device's country, or null when there is none.
     */
    public static String readOnlineJson(Context ctx) {
        init(ctx);
        // The path is plain concatenation with no separator added: the download folder, then the
        // country code, then the string resource.
        File file = new File(AppPaths.ONLINE_DIR + ctx.getResources().getConfiguration().locale.getCountry()
                + ctx.getString(R.string.online_json));
        try {
            // Read as UTF-8; a missing file gives null, and so does a failed read.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The online resource parsed, or null when its file is absent or unreadable.
     */
    public static OnlineResourceBean getOnlineResource() {
        // The file is read and parsed again on every call; nothing is cached.
        String json = readOnlineJson(context);
        if (json == null) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        // Fields in the JSON that OnlineResourceBean lacks are ignored rather than failing the
        // parse.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            return mapper.readValue(json, OnlineResourceBean.class);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The paid bundles of the online resource, with the fields DetailActivity copies; the saved
     * ones when there is no online resource.
     */
    public static List<IAPBundleBean> getPaidFontBundles() {
        OnlineResourceBean online = getOnlineResource();
        // Falls back to the list last stored by savePaidFontBundles, or an empty list if none was
        // stored.
        if (online == null || online.getFontBundles() == null) {
            return loadBundleBeans(PAID_FONT_BUNDLES);
        }
        List<IAPBundleBean> paid = new ArrayList<>();
        for (OnlineResourceBean.FontBundlesBean bean : online.getFontBundles()) {
            // Only the exact string $0.00 counts as free; a null or other price is listed as paid.
            if (!"$0.00".equals(bean.getMediaStoreItemPrice())) {
                IAPBundleBean bundle = paidBundle(bean.getMediaStoreItemName(), bean.getMediaStoreItemPrice(),
                        bean.getMediaStoreItemPkgThumbnailIcon(), bean.getMediaStoreItemBundleId());
                bundle.setItemThumbnailList(bean.getMediaStoreItemThumbnailList());
                paid.add(bundle);
            }
        }
        return paid;
    }

    public static List<IAPBundleBean> getPaidStickerBundles() {
        OnlineResourceBean online = getOnlineResource();
        if (online == null || online.getStickerBundles() == null) {
            return loadBundleBeans(PAID_STICKER_BUNDLES);
        }
        List<IAPBundleBean> paid = new ArrayList<>();
        for (OnlineResourceBean.StickerBundlesBean bean : online.getStickerBundles()) {
            // Same rule as the font list: everything but $0.00 is kept.
            if (!"$0.00".equals(bean.getMediaStoreItemPrice())) {
                IAPBundleBean bundle = paidBundle(bean.getMediaStoreItemName(), bean.getMediaStoreItemPrice(),
                        bean.getMediaStoreItemPkgThumbnailIcon(), bean.getMediaStoreItemBundleId());
                bundle.setStickerItemThumbnailList(bean.getMediaStoreItemThumbnailList());
                paid.add(bundle);
            }
        }
        return paid;
    }

    public static void savePaidFontBundles(List<IAPBundleBean> bundles) {
        // Stored as Gson JSON that loadBundleBeans parses back when the online resource is
        // missing.
        PreferenceUtils.saveString(context, PAID_FONT_BUNDLES, new Gson().toJson(bundles));
    }

    public static void savePaidStickerBundles(List<IAPBundleBean> bundles) {
        PreferenceUtils.saveString(context, PAID_STICKER_BUNDLES, new Gson().toJson(bundles));
    }

    /**
     * Asks the media scanner to index a downloaded file.
     */
    public static void scanFile(String path, Context ctx) {
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    private static List<IAPBundleBean> loadBundleBeans(String key) {
        String json = PreferenceUtils.loadString(context, key, null);
        // The TypeToken keeps the element type, so Gson builds IAPBundleBean objects rather than
        // maps.
        return json == null ? new ArrayList<IAPBundleBean>()
                : new Gson().<List<IAPBundleBean>>fromJson(json, new TypeToken<ArrayList<IAPBundleBean>>() {}.getType());
    }

    private static IAPBundleBean paidBundle(String name, String price, String icon, String sku) {
        IAPBundleBean bundle = new IAPBundleBean();
        bundle.setMbundleName(name);
        bundle.setBundlePrice(price);
        bundle.setBundleIcon(icon);
        bundle.setBundleSku(sku);
        return bundle;
    }

    private static boolean isPurchased(String sku, String price) {
        // Owned when the price is $0.00, when a true boolean is stored under the bundle's sku, or
        // when the pt_full_support flag is set. A null sku skips only the second check.
        return "$0.00".equals(price) || (sku != null && PreferenceUtils.loadBoolean(context, sku, false))
                || PreferenceUtils.loadBoolean(context, "pt_full_support", false);
    }

    private static int rank(List<String> sequence, String name) {
        int index = sequence.indexOf(name);
        // Unlisted names rank last; Integer.compare copes with MAX_VALUE without overflow.
        return index < 0 ? Integer.MAX_VALUE : index;
    }

    private static int indexOfFontBundle(List<OnlineResourceBean.FontBundlesBean> beans, String name) {
        for (int j = 0; j < beans.size(); j++) {
            if (name.equals(beans.get(j).getMediaStoreItemName())) {
                return j;
            }
        }
        // -1 when no entry matches, which callers turn into a null bean and position -1.
        return -1;
    }

    private static IFontType fontType(String name, Typeface typeface) {
        IFontType font = new IFontType();
        font.setName(name);
        font.setTypeface(typeface);
        return font;
    }

    private static StickerBundle stickerBundle(String name, List<StickerElement> elements, String thumbnailUrl, int position) {
        StickerBundle bundle = new StickerBundle();
        bundle.setBundleName(name);
        bundle.setFontStyles(elements);
        bundle.setThumbnailUrl(thumbnailUrl);
        bundle.setPosition(position);
        // Every bundle, bundled or downloaded, is marked as an image type.
        bundle.setImageType(true);
        return bundle;
    }

    /**
     * The files of each bundle folder in the download folder: font bundles hold a font, sticker
     * bundles images and no font.
     */
    private static List<List<File>> downloadedBundles(boolean fonts) {
        List<List<File>> bundles = new ArrayList<>();
        // listFiles returns null when the download folder is missing or unreadable, which yields
        // an empty list.
        File[] folders = new File(AppPaths.ONLINE_DIR).listFiles();
        if (folders == null) {
            return bundles;
        }
        // Folders are visited in path order, so downloaded bundles come out sorted by name.
        Arrays.sort(folders);
        for (File folder : folders) {
            List<File> files = new ArrayList<>();
            // A plain file directly in the download folder yields an empty list and is skipped
            // below.
            collectFiles(folder, files);
            boolean hasFont = false;
            boolean hasImage = false;
            for (File file : files) {
                hasFont |= hasExtension(file, FONT_TYPES);
                hasImage |= hasExtension(file, IMAGE_TYPES);
            }
            // The ternary binds last: for fonts, any font qualifies; for stickers, images are
            // needed and no font may be present. A folder holding both goes only to fonts, and one
            // holding neither goes to neither, so every list returned is non-empty.
            if (fonts ? hasFont : hasImage && !hasFont) {
                bundles.add(files);
            }
        }
        return bundles;
    }

    /**
     * Depth-first: regular files of all subfolders are added, and folders themselves are left out.
     */
    private static void collectFiles(File file, List<File> files) {
        File[] children = file.listFiles();
        // null for a non-directory or an I/O error, which ends this branch.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * The folder directly under the download folder that holds the file.
     */
    private static String bundleName(File file) {
        // With download folder D, the file D/Neon/fonts/a.ttf leaves rest Neon/fonts/a.ttf and
        // gives Neon.
        String root = new File(AppPaths.ONLINE_DIR).getAbsolutePath() + File.separator;
        String path = file.getAbsolutePath();
        if (!path.startsWith(root)) {
            // A file outside the download folder is named after its own parent folder.
            return file.getParentFile().getName();
        }
        String rest = path.substring(root.length());
        // A file lying directly in the download folder gives its own file name.
        return rest.indexOf(File.separatorChar) < 0 ? rest : rest.substring(0, rest.indexOf(File.separatorChar));
    }

    private static boolean hasExtension(File file, String[] extensions) {
        // Lower-cased, so Logo.PNG matches .png.
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            // Directories never match, even if their name ends in an extension.
            if (file.isFile() && name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private static List<File> sorted(List<File> files) {
        // Copied so the caller's list keeps its order; File compares by path name.
        List<File> copy = new ArrayList<>(files);
        Collections.sort(copy);
        return copy;
    }
}
