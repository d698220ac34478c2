/*
 * Builds the text "aid=<ANDROID_ID>,oaid=<result of Variables.D.r()>" once per process and caches
 * it; LogLineBuilder stores it under RESERVE5. buildDeviceIds uses double-checked locking on the
 * volatile deviceIdsLoaded flag, so the text is built at most once. Calls made with a null Context
 * before the first build return the initial empty deviceIds.
 */
package app.devicelog;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.analytics.core.Variables;

public class DeviceIdCache {
    private static boolean androidIdLoaded = false;
    private static volatile boolean deviceIdsLoaded = false;

    DeviceIdCache() {
    }

    static String buildDeviceIds(Context ctx) {
        if (!deviceIdsLoaded && ctx != null) {
            synchronized (DeviceIdCache.class) {
                if(deviceIdsLoaded){
                    return deviceIds;
                }

                StringBuilder deviceIdsBuilder = new StringBuilder("aid");
                deviceIdsBuilder.append("=");
                // If the lookup throws, androidId stays "" but androidIdLoaded is still set, so
                // the lookup is never retried. A null result is appended as the text null.
                if(!androidIdLoaded){
                    try{
                        androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }catch (Throwable e){

                    }

                    androidIdLoaded = true;
                    deviceIdsBuilder.append(androidId);
                }else {
                    deviceIdsBuilder.append(androidId);
                }

                deviceIdsBuilder.append(",");
                deviceIdsBuilder.append("oaid");
                deviceIdsBuilder.append("=");
                deviceIdsBuilder.append(Variables.D.r());

                deviceIds = deviceIdsBuilder.toString();
                deviceIdsLoaded = true;
            }
        }

        return deviceIds;
    }

    private static String androidId = "";
    private static String deviceIds = "";

}
