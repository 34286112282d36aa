/*
 * Holds message codes 1 to 3 for loading, progress and retry UI steps, along with the key strings
 * for platform, style, style values and the loading switch.
 */
package obtetro.com.promotionlibrary.utils;

public class PromotionLibConstants {

    public static final int PRMOTION_DATA_LOAD_DONE = 1;
    public static final int PRMOTION_HIDE_LOADING_PROGRESS = 2;
    public static final int PRMOTION_HIDE_RETRY_BUTTON = 3;

    public static final String PROMOTION_LIB_PLATFORM_KEY = "platform";
    public static final String PROMOTION_LIB_SYTLE_KEY = "stylekey";
    public static final String PROMOTION_LIB_SYTLE_WHITE = "stylewhite";
    public static final String PROMOTION_LIB_SYTLE_BLACK = "styleblack";
    public static final String PROMOTION_LIB_LOADING_SWITCH_KEY = "loadingenabled";
}
