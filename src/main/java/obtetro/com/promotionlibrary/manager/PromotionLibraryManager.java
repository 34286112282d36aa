/*
 * Turns a JSON app-store listing into AppStoreBean lists, requests that listing over HTTP, and
 * checks for or launches installed packages. A caller starts with doAppDataLoad, whose response
 * arrives in the supplied OkHttp callback. The caller then passes the body string to
 * getPromotionApps or getUninstalledPromotionApps, and both parse it through getAppListWrapper.
 * Ordering by install state relies on isAppInstalled. The class keeps no fields, and every parse
 * builds its own ObjectMapper.
 */
package obtetro.com.promotionlibrary.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.api.IAppStoreWrapper;
import obtetro.com.promotionlibrary.api.PlatformEnum;
import obtetro.com.promotionlibrary.http.GServerOkhttpRequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;

public class PromotionLibraryManager {

    // Apps that are not installed come first, installed ones are appended after them.
    public List<AppStoreBean> getUninstalledPromotionApps(Context context, String responseContent){
        // A null wrapper here means the JSON could not be parsed.
        IAppStoreWrapper appList = getAppListWrapper(responseContent);
        // Stays null, not empty, when parsing fails or the store list is missing or empty, so
        // callers must check for null.
        List<AppStoreBean> appsBeanList = null;
        if(null != appList && null != appList.getAppStore() && appList.getAppStore().size() > 0){
            appsBeanList = new ArrayList<>();
            // Installed entries are held here so they keep their relative order behind the
            // uninstalled ones. For example, A (installed), B, C (installed) becomes B, A, C.
            List<AppStoreBean> notUnInstallList = new ArrayList<>();
            // Each entry is placed by its first app; an entry without apps counts as not installed.
            for( int j = 0; j < appList.getAppStore().size(); j++){
                AppStoreBean appStoreBean = appList.getAppStore().get(j);
                // Only the first app's id is checked, and null entries fail both branches so they
                // are dropped.
                if(null != appStoreBean && (null == appStoreBean.getApps() || appStoreBean.getApps().isEmpty() || !isAppInstalled(context, appStoreBean.getApps().get(0).getAppId()))){
                    appsBeanList.add(appStoreBean);
                }else if(null != appStoreBean){
                    notUnInstallList.add(appStoreBean);
                }
            }

            appsBeanList.addAll(notUnInstallList);
        }
        return appsBeanList;
    }

    /**
     * Copies the entries in their original order, null entries included, and returns null under
     * the same conditions as the uninstalled variant.
     */
    public List<AppStoreBean> getPromotionApps(Context context, String responseContent){
        IAppStoreWrapper appList = getAppListWrapper(responseContent);
        List<AppStoreBean> appsBeanList = null;
        if(null != appList && null != appList.getAppStore() && appList.getAppStore().size() > 0){
            appsBeanList = new ArrayList<>();
            for( int j = 0; j < appList.getAppStore().size(); j++) {
                appsBeanList.add((appList.getAppStore().get(j)));
            }
        }
        return appsBeanList;
    }



    /**
     * A null platform falls back to the Android value of PlatformEnum, and the language parameter
     * is added only when it is non-null and non-empty. The request runs asynchronously, and its
     * result or failure goes to the given callback.
     */
    public void doAppDataLoad(Callback callback, String androidPlatform, String clientLang){
        if(null == androidPlatform){
            androidPlatform = PlatformEnum.Android.getValue();
        }

        String url = "https://sdk.example/api/appstore/items?" + "session=" + "YOUR_SESSION_TOKEN" + "&" + "platform=" + androidPlatform;
        if(null != clientLang && !clientLang.equals("")){
            url = url + "&clientLang=" + clientLang;
        }
        GServerOkhttpRequestUtils.doGPGetRequestAsync(callback, url, false);
    }

    /**
     * Unknown JSON fields are ignored rather than failing the parse. Malformed input throws
     * IOException, which is printed, and the method then returns null.
     */
    private IAppStoreWrapper getAppListWrapper(String data){
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        IAppStoreWrapper appsWrapper = null;
        try {
            appsWrapper = objectMapper.readValue(data, IAppStoreWrapper.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return appsWrapper;
    }

    /**
     * Each call returns a new, empty, mutable list.
     */
    public List<AppStoreBean> getDefaultAppItems(){
        return new ArrayList<>();
    }

    /**
     * Null or empty names return false without querying. Otherwise the PackageManager lookup
     * either succeeds (installed) or throws NameNotFoundException (not installed).
     */
    public boolean isAppInstalled(Context context, String packageName) {
        if (null == packageName || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns silently when the package is not found or has no launcher activity. Otherwise it
     * starts the first launcher activity that the query returns.
     */
    public void openCLD(String cldApp, final Context context){
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = packageManager.getPackageInfo(cldApp, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pinfo == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pinfo.packageName);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // When several launcher activities match, the first one in the query order is used.
        final ResolveInfo resolveinfo = resolveInfos.isEmpty() ? null : resolveInfos.iterator().next();

        if (resolveinfo != null) {
            final String activityName = resolveinfo.activityInfo.name;
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // The new-task flag lets the activity start from a Context that is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName(
                    cldApp, activityName);
            i.setComponent(componentName);
            context.startActivity(i);
        }
    }
}
