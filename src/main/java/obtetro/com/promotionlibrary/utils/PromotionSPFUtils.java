/*
 * Keeps one process-wide wrapper around a private SharedPreferences file. It stores the last
 * promotion content, update time, locale and a color string. Each setter commits synchronously on
 * the calling thread.
 */
package obtetro.com.promotionlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PromotionSPFUtils {

	private static final String SPF_NAME = "PromotionLibrary";
	private static final String SPF_PROMOTION_LAST_CONTENT = "key_promotion_last_content";
	private static final String SPF_PROMOTION_LAST_UPDATE_TIME = "key_last_update_time";
	private static final String SPF_PROMOTION_LAST_LOCALE = "key_promotion_last_locale";
	private static final String SPF_PROMOTION_COLOR = "promotion_color";

	/**
	 * Created lazily on the first getInstance call, which means only the Context passed on that
	 * call is used. Contexts passed on later calls are ignored.
	 */
	private static PromotionSPFUtils _instance = null;
	private SharedPreferences sharePreferences=null;

	private PromotionSPFUtils(Context context){
		sharePreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
	}

	public static PromotionSPFUtils getInstance(Context context){
		if(_instance == null){
			_instance = new PromotionSPFUtils(context);
		}
		return _instance;
	}

	public void setSpfPromotionContent(String spfContent) {
		sharePreferences.edit().putString(SPF_PROMOTION_LAST_CONTENT, spfContent).commit();
	}

	public String getSpfPromotionContent() {
		// Returns null until content has been stored.
		return sharePreferences.getString(SPF_PROMOTION_LAST_CONTENT, null);
	}

	public void setColor(String spfContent) {
		sharePreferences.edit().putString(SPF_PROMOTION_COLOR, spfContent).commit();
	}

	public String getColor(){
		return sharePreferences.getString(SPF_PROMOTION_COLOR, null);
	}

	public void setSpfPromotionLastUpdateTime(long time) {
		sharePreferences.edit().putLong(SPF_PROMOTION_LAST_UPDATE_TIME, time).commit();
	}

	public long getSpfPromotionLastUpdateTime() {
		// Returns 0 until a time has been stored, so a caller comparing against it treats the data
		// as never updated.
		return sharePreferences.getLong(SPF_PROMOTION_LAST_UPDATE_TIME, 0);
	}

	public void setSpfPromotionLastLocale(String locale) {
		sharePreferences.edit().putString(SPF_PROMOTION_LAST_LOCALE, locale).commit();
	}

	public String getSpfPromotionLastLocale() {
		// Returns null until a locale has been stored.
		return sharePreferences.getString(SPF_PROMOTION_LAST_LOCALE, null);
	}
}
