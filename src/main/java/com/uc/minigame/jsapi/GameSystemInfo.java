/*
 * Builds a snapshot of device and app facts for games. Brand, model and OS release come from
 * android.os.Build. Sizes and density come from DeviceInfo2's fields. App version, environment and
 * channel come from AppCore. The safe-area implementation is picked by API level and then by
 * brand. toString serializes the snapshot with fastjson under the annotated names and logs it.
 * That JSON is what the uc.getSystemInfo methods return.
 */
package com.uc.minigame.jsapi;

import app.core.AppCore;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.minigame.game.GameFlags;
import com.uc.minigame.safearea.SafeArea;

import app.notch.CutoutConfigSafeArea;
import app.notch.HuaweiNotchSafeArea;
import app.notch.LenovoNotchSafeArea;
import app.notch.MiuiNotchSafeArea;
import app.notch.NoNotchSafeArea;
import app.notch.OppoNotchSafeArea;
import app.notch.PieNotchSafeArea;
import app.notch.VivoNotchSafeArea;

import app.util9.MiniGameLog;
import app.util9.StatusBarUtil;

import device.DeviceInfo2;

import app.util5.StringUtils2;

public class GameSystemInfo {

    @JSONField(name = "brand")
    public String brand;

    @JSONField(name = "model")
    public String model;

    @JSONField(name = "pixelRatio")
    public float pixelRatio;

    @JSONField(name = "windowWidth")
    public int windowWidth;

    @JSONField(name = "windowHeight")
    public int windowHeight;

    @JSONField(name = "screenWidth")
    public int screenWidth;

    @JSONField(name = "screenHeight")
    public int screenHeight;

    @JSONField(name = "statusBarHeight")
    public int statusBarHeight;

    @JSONField(name = "version")
    public String version;

    @JSONField(name = "system")
    public String system;

    @JSONField(name = "platform")
    public String platform;

    @JSONField(name = "SDKVersion")
    public String SDKVersion;

    @JSONField(name = "safeArea")
    public SafeArea safeArea;

    @JSONField(name = "env")
    public String env;

    @JSONField(name = "channel")
    public String channel;
    /**
     * Builds a fresh object on every call, so the values reflect DeviceInfo2 and AppCore at call
     * time.
     */
    public static GameSystemInfo getSystemInfo(Context context) {
        GameSystemInfo info = new GameSystemInfo();
        info.brand = android.os.Build.BRAND;
        info.model = android.os.Build.MODEL;
        info.pixelRatio = DeviceInfo2.density;
        info.screenHeight = DeviceInfo2.screenHeight;
        info.screenWidth = DeviceInfo2.screenWidth;
        // The window size is reported as the full screen size; the status bar height is not
        // subtracted but given separately.
        info.windowHeight = DeviceInfo2.screenHeight;
        info.windowWidth = DeviceInfo2.screenWidth;
        info.statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        info.version = AppCore.getInstance().getMiniProgramModule().getAppVersion();
        info.system = android.os.Build.VERSION.RELEASE;
        info.platform = "android";
        // The SDK version is fixed in code rather than read from the build.
        info.SDKVersion = "1.1.2";
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        // API 28 and later always use the platform cutout query, whatever the brand. Older devices
        // are matched by brand in this order, where the first match wins. Unmatched brands get
        // NoNotchSafeArea.
        if (Build.VERSION.SDK_INT >= 28) {
            info.safeArea = new PieNotchSafeArea(activity);
        } else if (StringUtils2.isBrand("samsung", android.os.Build.BRAND)) {
            info.safeArea = new CutoutConfigSafeArea(activity);
        } else if (StringUtils2.isBrand("huawei", android.os.Build.BRAND) || StringUtils2.isBrand("honor", android.os.Build.BRAND)) {
            info.safeArea = new HuaweiNotchSafeArea(activity);
        } else if (StringUtils2.isBrand("xiaomi", android.os.Build.BRAND) || StringUtils2.isBrand("redmi", android.os.Build.BRAND)) {
            info.safeArea = new MiuiNotchSafeArea(activity);
        } else if (StringUtils2.isBrand("oppo", android.os.Build.BRAND)) {
            info.safeArea = new OppoNotchSafeArea(activity);
        } else if (StringUtils2.isBrand("vivo", android.os.Build.BRAND)) {
            info.safeArea = new VivoNotchSafeArea(activity);
        } else if (StringUtils2.isBrand("lenovo", android.os.Build.BRAND)) {
            info.safeArea = new LenovoNotchSafeArea(activity);
        } else {
            info.safeArea = new NoNotchSafeArea(activity);
        }
        // The local flag wins over the network setting: isLocal false with isTestEnv true gives
        // "test", and both false gives "prod".
        info.env = GameFlags.isLocal ? "local" : AppCore.getInstance().getNetworkModule().isTestEnv() ? "test" : "prod";
        info.channel = AppCore.getInstance().getChannel();
        return info;
    }

    @Override
    public String toString() {
        String result = JSON.toJSONString(this);
        MiniGameLog.info("GameSystemInfo:" + result);
        return result;
    }
}
