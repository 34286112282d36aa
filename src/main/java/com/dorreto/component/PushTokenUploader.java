/*
 * Collects device details and posts them, together with a push token, as JSON to a session
 * endpoint. Construction alone triggers the whole sequence: the constructor calls
 * collectDeviceInfo, which fills the fields and then calls sendSession, which enqueues an
 * asynchronous OkHttp POST. A response with any status resets the stored "tokenRequestTime"
 * preference to 0; a failure leaves it unchanged.
 */
package com.dorreto.component;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.dorreto.javabean.DeviceBean;
import com.dorreto.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PushTokenUploader {
    private Context context;

    private String token;
    /**
     * collectDeviceInfo fills all of these. locale joins language and country with an underscore,
     * for example "en" and "US" give "en_US", and an empty country gives "en_".
     */
    private String deviceId, deviceModel, osVersion, language, country, locale, packageName, appVersion;

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");


    public PushTokenUploader(Context context, String token) {
        this.context = context;
        this.token = token;
        collectDeviceInfo();

    }
    public void collectDeviceInfo(){
        deviceId = resolveDeviceId(context);
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        language = context.getResources().getConfiguration().locale.getLanguage();
        country = context.getResources().getConfiguration().locale.getCountry();
        locale = language + "_" + country;
        packageName = context.getPackageName();

        // If the version lookup throws, appVersion stays null and the request is still sent with
        // that null.
        try {
            appVersion = getAppVersionName();
        }catch(Exception ex){
            ex.printStackTrace();
        }

        sendSession();
    }
    public void sendSession(){


        DeviceBean dvb = new DeviceBean();
        dvb.setClientDeviceId(deviceId);
        dvb.setClientDeviceName(deviceModel);
        dvb.setClientDeviceToken(token);
        dvb.setClientLang(locale);
        dvb.setClientOS(osVersion);
        dvb.setProductID(packageName);
        dvb.setProductVersion(appVersion);

        // A new client is built on each call, and enqueue delivers the callback on an OkHttp
        // background thread rather than the caller's.
        OkHttpClient client = new OkHttpClient();
        String url = "https://sdk.service.example/api/sessions?platform=Android";
        String json = new Gson().toJson(dvb);

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);

        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response){
                // This runs for any HTTP response, successful or not. Closing the response
                // releases its connection.
                PreferenceUtils.saveLong(context, "tokenRequestTime",0L);
                response.close();
            }
        });
    }

    /**
     * Both locals start empty, so the Android ID is always tried first. The Wi-Fi MAC with its
     * colons stripped is used only when that ID is null or empty. If both lookups fail, the result
     * may be null or "".
     */
    public String resolveDeviceId(Context context){
        String deviceId = "";

        String gaid = "";

        if((deviceId == null || "".equals(deviceId))){
            if((gaid == null || "".equals(gaid))){
                try {
                    deviceId = getAndroidId(context);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            if(deviceId == null || "".equals(deviceId)){
                try {
                    String wifiMac =  getMacAddress(context);
                    deviceId = wifiMac.replace(":", "");
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        return deviceId;
    }

    private String getMacAddress(Context context){
        String mac="";
        // mac is always empty at this check, so the Wi-Fi manager is queried on every call; any
        // exception here propagates to resolveDeviceId, which catches it.
        if (mac==null||"".equals(mac)){
            //實例化WiFiManager
            WifiManager mWifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            //實例化WiFiInfo
            WifiInfo mWifiInfo=mWifiManager.getConnectionInfo();
            //讀取信息
            mac=mWifiInfo.getMacAddress();
        }
        return mac;
    }
    private String getAndroidId(Context context){
        String androidId = "";
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }
    private String getAppVersionName() throws Exception {
        // Get the VersionName from the package
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
