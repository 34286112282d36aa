/*
 * Tests ConfigLoader against the online resource JSON, the app's assets and files under
 * AppPaths.ONLINE_DIR. The JSON lists two font bundles, Neon with a thumbnail and Retro without,
 * and one sticker bundle, Party. Font bundles come in a fixed order: the two bundled ones, then
 * those with downloaded files, then online-only ones. A saved sequence can reorder them. Other
 * tests check that sticker, colour, gradient and emoji ids decode as drawables, and that the
 * parsed resource and the paid bundle lists round-trip. createFontBundle and createStickerBundle
 * are checked for which files of a folder they take.
 */
package com.dorreto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.robolectric.RuntimeEnvironment;

import com.dorreto.activity.ScreenTestSupport;
import com.dorreto.api.IFontBundle;
import com.dorreto.api.StickerBundle;
import com.dorreto.component.DownloadState;
import com.dorreto.config.AppPaths;
import com.dorreto.javabean.IAPBundleBean;
import com.dorreto.javabean.OnlineResourceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    /**
     * Neon is marked bought by a preference below, Retro gets a downloaded font file, and Party is
     * priced $0.00.
     */
    private static final String JSON = "{\"fontBundles\":["
            + "{\"mediaStoreItemName\":\"Neon\",\"mediaStoreItemPrice\":\"$0.99\",\"mediaStoreItemBundleId\":\"neon\","
            + "\"mediaStoreItemThumbnailList\":[{\"mediaStoreThumbnailUrl\":\"http://localhost/n.png\"}]},"
            + "{\"mediaStoreItemName\":\"Retro\",\"mediaStoreItemPrice\":\"$0.99\",\"mediaStoreItemBundleId\":\"retro\"}],"
            + "\"stickerBundles\":[{\"mediaStoreItemName\":\"Party\",\"mediaStoreItemPrice\":\"$0.00\",\"newKey\":1}]}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // ConfigLoader is initialised with the application before each test, since several calls
        // below take no context.
        ConfigLoader.init(context);
    }

    @Test
    public void fontBundlesComeBundledThenDownloadedThenOnlineAndInTheSavedOrder() throws Exception {
        ScreenTestSupport.writeOnlineJson(context, JSON);
        // Retro's font is a bundled asset copied into its online folder, so the file is a real
        // typeface.
        File font = new File(AppPaths.ONLINE_DIR + "Retro/fonts/Retro.ttf");
        copyAsset("fonts/classic/Mono.ttf", font);
        // A true preference under the bundle id makes Neon count as purchased.
        PreferenceUtils.saveBoolean(context, "neon", true);

        List<IFontBundle> bundles = ConfigLoader.loadFontBundles(context);
        // The two bundled bundles come first, then Retro with its downloaded file, then Neon,
        // which exists only online.
        assertEquals(Arrays.asList("Classic", "Bold", "Retro", "Neon"), names(bundles));
        assertNotNull(bundles.get(0).getFontTypes().get(1).getTypeface());
        // Retro reports position 1 while at index 2 of the list.
        assertEquals(1, bundles.get(2).getPosition());
        assertEquals(1, bundles.get(2).getFontTypes().size());
        IFontBundle neon = bundles.get(3);
        // An online-only bundle has no font types yet. It carries only the position and thumbnail
        // shown here.
        assertNull(neon.getFontTypes());
        assertEquals(0, neon.getPosition());
        assertEquals("http://localhost/n.png", neon.getThumbnails().get(0).getMediaStoreThumbnailUrl());
        assertTrue(neon.isPurchased());

        // Saving Neon then Classic as the sequence puts them first. Bold and Retro, which are not
        // in the sequence, follow in their earlier order.
        DownloadState.saveFontSequence(Arrays.asList(neon, bundles.get(0)));
        assertEquals(Arrays.asList("Neon", "Classic", "Bold", "Retro"), names(ConfigLoader.loadFontBundles()));
    }

    @Test
    public void stickersColoursGradientsAndEmojiAreDrawable() throws Exception {
        ScreenTestSupport.writeOnlineJson(context, JSON);
        List<StickerBundle> bundles = ConfigLoader.loadStickerBundles(context);
        // Three sticker bundles, with Party, the online one, last.
        assertEquals(3, bundles.size());
        assertEquals(4, bundles.get(1).getFontStyles().size());
        assertDrawable(bundles.get(1).getFontStyles().get(3).getResId());
        StickerBundle party = bundles.get(2);
        assertEquals("Party", party.getBundleName());
        assertNull(party.getFontStyles());
        // Party, priced $0.00 in the JSON, is reported purchased even though no preference was
        // saved for it.
        assertTrue(party.isPurchased());

        assertEquals(10, ConfigLoader.getColorNames().size());
        // There is one shader icon per extra colour name.
        assertEquals(ConfigLoader.getExtraColorNames().size(), ConfigLoader.getShaderIcons().size());
        assertDrawable(ConfigLoader.getShaderIcons().get(2));
        assertEquals(8, ConfigLoader.loadEmojiIds().size());
        assertDrawable(ConfigLoader.loadEmojiIds().get(7));
    }

    @Test
    public void onlineResourceIsParsedOrNullWithoutItsFile() throws Exception {
        // The resource is null until the JSON file has been written.
        assertNull(ConfigLoader.getOnlineResource());
        ScreenTestSupport.writeOnlineJson(context, JSON);
        OnlineResourceBean resource = ConfigLoader.getOnlineResource();
        assertEquals("Retro", resource.getFontBundles().get(1).getMediaStoreItemName());
        assertEquals("$0.00", resource.getStickerBundles().get(0).getMediaStoreItemPrice());
    }

    @Test
    public void paidBundleListsRoundTripThroughThePreferences() {
        // Nothing has been saved yet, so the list is empty rather than null.
        assertTrue(ConfigLoader.getPaidFontBundles().isEmpty());
        IAPBundleBean bean = new IAPBundleBean();
        bean.setBundleSku("neon");
        bean.setItemThumbnailList(new ArrayList<OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean>());
        // One empty thumbnail entry checks that the nested list survives the round trip.
        bean.getItemThumbnailList().add(new OnlineResourceBean.FontBundlesBean.MediaStoreItemThumbnailListBean());
        ConfigLoader.savePaidFontBundles(Arrays.asList(bean));
        // An empty sticker list is saved as well and must read back empty.
        ConfigLoader.savePaidStickerBundles(new ArrayList<IAPBundleBean>());

        assertEquals("neon", ConfigLoader.getPaidFontBundles().get(0).getBundleSku());
        assertEquals(1, ConfigLoader.getPaidFontBundles().get(0).getItemThumbnailList().size());
        assertTrue(ConfigLoader.getPaidStickerBundles().isEmpty());
    }

    @Test
    public void downloadedFilesBecomeBundles() throws Exception {
        File folder = new File(AppPaths.ONLINE_DIR + "Party");
        File sticker = new File(folder, "b.png");
        copyAsset("fonts/bold/MonoBold.ttf", new File(folder, "a.ttf"));
        Files.write(sticker.toPath(), new byte[]{1});
        // The folder holds a .ttf, a .png and a .txt. Each factory takes only its own kind of
        // file, one font and one sticker, and skips the text file.
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{1});
        List<File> files = Arrays.asList(folder.listFiles());

        // The bundle name Party comes from the folder name.
        IFontBundle fonts = ConfigLoader.createFontBundle(files, context, "http://localhost/i.png", -1, "$0.99", "en");
        assertEquals("Party", fonts.getName());
        assertEquals(1, fonts.getFontTypes().size());
        assertNotNull(fonts.getFontTypes().get(0).getTypeface());
        assertEquals("en", fonts.getLanguage());

        StickerBundle stickers = ConfigLoader.createStickerBundle(files, context, "http://localhost/t.png", 2, "party");
        assertEquals("Party", stickers.getBundleName());
        assertEquals(2, stickers.getPosition());
        assertEquals(1, stickers.getFontStyles().size());
        // A downloaded sticker is referred to by its file path and has no resource id.
        assertEquals(sticker.getAbsolutePath(), stickers.getFontStyles().get(0).getPath());
        assertFalse(stickers.getFontStyles().get(0).getResId() > 0);
    }

    private void copyAsset(String asset, File target) throws Exception {
        // Creates the target's folders first. Files.copy without options throws if the target file
        // already exists.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset)) {
            Files.copy(in, target.toPath());
        }
    }

    private void assertDrawable(int resId) {
        // decodeResource returns null when the id does not decode as an image, so a non-null
        // result means the id is a real bitmap.
        assertNotNull(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    private static List<String> names(List<IFontBundle> bundles) {
        List<String> names = new ArrayList<>();
        for (IFontBundle bundle : bundles) {
            names.add(bundle.getName());
        }
        return names;
    }
}
