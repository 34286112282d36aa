/*
 * Lists the apps of one category in a ListView; they arrive as a serialized List of AppsBean under
 * the intent extra "appStoreBean". The list view is looked up by resource name through
 * PromotionLibCommonUtils rather than by a generated id. The adaptor receives the application
 * context, the list and the screen width in pixels.
 */
package obtetro.com.promotionlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.text.overlay.R;
import obtetro.com.promotionlibrary.adaptor.PromotionLibAppsAdaptor;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.manager.PromotionLibraryManager;
import obtetro.com.promotionlibrary.utils.PromotionLibCommonUtils;

import java.util.List;

public class ProductTypeActivity extends Activity {

    private PromotionLibAppsAdaptor appsAdaptor;
    private PromotionLibraryManager pLibManager;
    private ListView mAppsListView;
    private DisplayMetrics display;
    private List<AppsBean> appItemList;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_type);
        appItemList = (List<AppsBean>)getIntent().getSerializableExtra("appStoreBean");
        mAppsListView = (ListView) findViewById(PromotionLibCommonUtils.getResourceID(this, "id", "promotionlib_allapp_list_lv"));
        pLibManager = new PromotionLibraryManager();
        display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);

        // The adaptor takes the screen width at construction, so the display metrics must already
        // be filled by this point.
        appsAdaptor = new PromotionLibAppsAdaptor(getApplicationContext(), appItemList, display.widthPixels);
        mAppsListView.setAdapter(appsAdaptor);
    }
}
