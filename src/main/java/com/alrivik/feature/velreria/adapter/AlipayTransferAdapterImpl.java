/*
 * Builds a Bundle of device, network and account data for an Alipay transfer component. Most
 * values (8 of the 11 keys) pass through JsonUtils.escapeJsString before being stored. The WiFi
 * MAC lookup is routed through the android_net_wifi_WifiManager wrapper rather than calling
 * WifiManager directly. A separate method returns the account service ticket.
 */
package com.alrivik.feature.velreria.adapter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.uc.platform.privacy.api.asm.android_net_wifi_WifiManager;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.common.velreria.adapter.IAlipayTransferAdapter;
import com.alrivik.feature.account.AccountManager;

import app.util7.JsonUtils;

import app.context2.AppContextHolder;
import app.sysinfo.ScreenUtil;
import com.uc.platform.base.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import device.BrowserArchProvider;
import device.DeviceInfo2;
import device.MemoryInfo;

public class AlipayTransferAdapterImpl implements IAlipayTransferAdapter {
    @Override
    public Bundle getDeviceInfo() {
        Bundle params = new Bundle();
        params.putString("utdid", JsonUtils.escapeJsString(UtdidProvider.getUtdid(false)));
        params.putString("imei", JsonUtils.escapeJsString(ScreenUtil.getImei()));
        params.putString("imsi", JsonUtils.escapeJsString(DeviceInfo.getImsi(AppContextHolder.getContext())));
        params.putString("wifiNodeName", JsonUtils.escapeJsString(ScreenUtil.getWifiSsid(null)));
        params.putString("wirelessMac", JsonUtils.escapeJsString(getWifiMacAddress()));
        params.putString("osVersion", Build.VERSION.RELEASE);
        params.putString("osType", "Android");
        params.putString("machineType", JsonUtils.escapeJsString(Build.MODEL));
        // The value is getMinScreenSize() followed by the larger of screenWidth and screenHeight,
        // so the order does not depend on orientation. For example, width 2340 and height 1080 put
        // 2340 after the "*".
        params.putString("screenResolution", DeviceInfo2.getMinScreenSize() + "*" +
                (DeviceInfo2.screenWidth > DeviceInfo2.screenHeight ? DeviceInfo2.screenWidth : DeviceInfo2.screenHeight));
        // A JSONException is swallowed here, so the object may lack "type" or "size" and can be
        // serialized as just "{}".
        JSONObject cpuObject = new JSONObject();
        try {
            cpuObject.put("type", BrowserArchProvider.getArch());
            cpuObject.put("size", BrowserArchProvider.getBitness());
        } catch (JSONException ignore) {
        }
        params.putString("cpuInfo", JsonUtils.escapeJsString(cpuObject.toString()));
        // As with cpuInfo, a failed put leaves this object empty rather than failing the whole
        // bundle.
        JSONObject memoryObject = new JSONObject();
        try {
            memoryObject.put("totalSize", MemoryInfo.getTotalMemory());
        } catch (JSONException ignore) {
        }
        params.putString("memoryInfo", JsonUtils.escapeJsString(memoryObject.toString()));
        return params;
    }

    private static String getWifiMacAddress() {
        WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Either a missing WifiManager or a null connection info makes this method return null,
        // and that null is then handed to escapeJsString.
        WifiInfo info = wifiManager != null ? android_net_wifi_WifiManager.getConnectionInfo(wifiManager) : null;
        return info != null ? android_net_wifi_WifiManager.getMacAddress(info) : null;
    }

    @Override
    public String getServiceTicket() {
        // A null ticket is turned into the empty string, so callers always receive a non-null
        // value.
        String ticket = AccountManager.getInstance().getServiceTicket();
        return ticket != null ? ticket : "";
    }
}
