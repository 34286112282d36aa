package obtetro.com.promotionlibrary.utils;

import android.content.Context;

import java.util.Locale;

public class PromotionLibCommonUtils {

    /**
     * The device locale, such as "en_US"; it keys the cached catalogue and is sent as clientLang.
     */
    public static String getLocale() {
        // Formatted as language_COUNTRY, or just "en" when no country is set. A locale change
        // therefore changes the cache key.
        return Locale.getDefault().toString();
    }

    /**
     * Looks a resource up by type and name in the app's package; 0 when there is none.
     */
    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
