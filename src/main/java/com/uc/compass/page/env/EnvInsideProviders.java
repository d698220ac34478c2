/*
 * The two built-in providers, online status and network type, both read from
 * CompassNetworkStateManager. Each maps its value to the string stored in compass.env and builds
 * the script that dispatches a change event carrying that value.
 */
package com.uc.compass.page.env;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CompassNetworkStateManager;
import com.uc.compass.jsbridge.InjectJSHelper;

public class EnvInsideProviders {
    public static class OnlineNetwork implements IEnvItemProvider<Boolean> {
        @Override
        public String getJSItemName() {
            return EnvInsideManager.EnvType.NETWORK_ONLINE;
        }

        @Override
        public String getJSItemValue(Boolean value) {
            // True gives "1", false "0", and null "-1".
            return value == null ? "-1" : (value ? "1" : "0");
        }

        @Override
        public String envItemDispatchEventJs(Boolean value) {
            JSONObject data = new JSONObject();
            data.put(EnvInsideManager.EnvType.NETWORK_ONLINE, value);
            // The event data holds the raw Boolean under networkOnLine, not its "1" or "0" form.
            return InjectJSHelper.getDispatchEventJS("networkonlinechange", data);
        }

        @Override
        public Boolean getEnvItemValue() {
            return CompassNetworkStateManager.get().isOnline();
        }
    }

    public static class NetworkType implements IEnvItemProvider<String> {
        @Override
        public String getJSItemName() {
            return EnvInsideManager.EnvType.NETWORK_TYPE;
        }

        @Override
        public String getJSItemValue(String value) {
            // Type names pass through unchanged, so a null value yields null and refreshEnvCache
            // drops the cache entry.
            return value;
        }

        @Override
        public String envItemDispatchEventJs(String extra) {
            JSONObject data = new JSONObject();
            data.put(EnvInsideManager.EnvType.NETWORK_TYPE, extra);
            return InjectJSHelper.getDispatchEventJS("networktypechange", data);
        }

        @Override
        public String getEnvItemValue() {
            String netType = CompassNetworkStateManager.get().getNetworkType();
            // A null or empty type reads as "unknown", so this never returns null.
            return TextUtils.isEmpty(netType) ? "unknown" : netType;
        }
    }

}
