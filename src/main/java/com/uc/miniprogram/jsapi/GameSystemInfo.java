/*
 * Collects device, screen and host-environment details into one shared object that a JS API
 * returns as fastjson JSON, with pixel sizes converted to dp. Device and environment fields are
 * captured only on the first getInstance call, while the safe area and the channel are reassigned
 * on every call. Two safe-area sources are each built once and cached in static fields: a
 * cutout-aware one, chosen by OS level and device brand, and a fallback. On each call the
 * isNewSafeArea flag picks which of the two the instance points to.
 */
package com.uc.miniprogram.jsapi;

import miniprogram.core.MiniProgramCore;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.miniprogram.game.MiniGameFeatureFlags;
import com.uc.miniprogram.safearea.SafeArea;

import cutout.DisplayCutoutSafeArea;
import cutout.SamsungSafeArea;
import cutout.HuaweiSafeArea;
import cutout.XiaomiSafeArea;
import cutout.OppoSafeArea;
import cutout.VivoSafeArea;
import cutout.LenovoSafeArea;
import cutout.DefaultSafeArea;

import app.miniprogram.DrawableUtils;
import app.miniprogram.MiniProgramLog;
import app.miniprogram.MiniProgramSafeArea;
import app.miniprogram.StatusBarHeight;

import device.DeviceInfo2;

import util.StringUtils;

public class GameSystemInfo {

    private static GameSystemInfo instance;
    /**
     * Safe area used when isNewSafeArea is false; it is built on first need and never rebuilt.
     */
    private static SafeArea fallbackSafeArea;
    /**
     * Cutout-based safe area, already converted to dp; because it is built once, later calls skip
     * both brand detection and unit conversion.
     */
    private static SafeArea safeAreaCache;

    @JSONField(name = "brand")
    public String brand;
    @JSONField(name = "model")
    public String model;
    @JSONField(name = "pixelRatio")
    public float pixelRatio;
    @JSONField(name = "screenHeight")
    public int screenHeight;
    @JSONField(name = "screenWidth")
    public int screenWidth;
    @JSONField(name = "windowHeight")
    public int windowHeight;
    @JSONField(name = "windowWidth")
    public int windowWidth;
    @JSONField(name = "statusBarHeight")
    public int statusBarHeight;
    @JSONField(name = "safeArea")
    public SafeArea safeArea;
    @JSONField(name = "version")
    public String version;
    @JSONField(name = "system")
    public String system;
    @JSONField(name = "platform")
    public String platform;
    @JSONField(name = "env")
    public String env;
    @JSONField(name = "channel")
    public String channel;
    @JSONField(name = "product")
    public String product;

    public static GameSystemInfo getInstance(Context context, boolean isNewSafeArea) {
        if (null == instance) {
            instance = new GameSystemInfo();
            instance.brand = android.os.Build.BRAND;
            instance.model = android.os.Build.MODEL;
            // Raw display density, kept as a ratio rather than converted like the sizes below.
            instance.pixelRatio = DeviceInfo2.density;
            instance.screenHeight = DrawableUtils.pxToDp(DeviceInfo2.screenHeight);
            instance.screenWidth = DrawableUtils.pxToDp(DeviceInfo2.screenWidth);
            instance.windowHeight = DrawableUtils.pxToDp(DeviceInfo2.windowHeight);
            instance.windowWidth = DrawableUtils.pxToDp(DeviceInfo2.windowWidth);
            instance.statusBarHeight = DrawableUtils.pxToDp(StatusBarHeight.getStatusBarHeight(context));
            instance.version = MiniProgramCore.getInstance().getHostInfo().getAppVersion();
            instance.system = android.os.Build.VERSION.RELEASE;
            instance.platform = "android";
            // The local-env flag wins over the test check, and anything else reports "prod".
            instance.env = MiniGameFeatureFlags.isLocalEnv ? "local":
                MiniProgramCore.getInstance().getEnvConfig().isTestEnv() ? "test" : "prod";
            instance.product = MiniProgramCore.getInstance().getEnvConfig().getProduct();
        }
        if (isNewSafeArea) {
            if (null == safeAreaCache) {
                SafeArea safeArea;
                // Both branches cast the context to Activity, so callers must pass an Activity or
                // the cast throws ClassCastException.
                Activity activity = (Activity) context;
                // Below API level 28 the implementation is picked by matching Build.BRAND against
                // a fixed list of names.
                if (Build.VERSION.SDK_INT >= 28) {
                    // 在版本大于等于28的时候，默认使用系统的刘海屏适配
                    safeArea = new DisplayCutoutSafeArea(activity);
                } else {
                    String brand = Build.BRAND;
                    // Brand matching ignores case, and a brand that matches none of the listed
                    // names gets DefaultSafeArea.
                    if (StringUtils.equalsIgnoreCase("samsung", brand)) {
                        safeArea = new SamsungSafeArea(activity);
                    } else if (StringUtils.equalsIgnoreCase("huawei", brand) || StringUtils.equalsIgnoreCase("honor", brand)) {
                        safeArea = new HuaweiSafeArea(activity);
                    } else if (StringUtils.equalsIgnoreCase("xiaomi", brand) || StringUtils.equalsIgnoreCase("redmi", brand)) {
                        safeArea = new XiaomiSafeArea(activity);
                    } else if (StringUtils.equalsIgnoreCase("oppo", brand)) {
                        safeArea = new OppoSafeArea(activity);
                    } else if (StringUtils.equalsIgnoreCase("vivo", brand)) {
                        safeArea = new VivoSafeArea(activity);
                    } else if (StringUtils.equalsIgnoreCase("lenovo", brand)) {
                        safeArea = new LenovoSafeArea(activity);
                    } else {
                        safeArea = new DefaultSafeArea(activity);
                    }
                }
                // The bounds are treated as pixels and each of the six values is converted to dp
                // in place before caching, so the cached object must never be converted a second
                // time.
                safeArea.left = DrawableUtils.pxToDp(safeArea.left);
                safeArea.top = DrawableUtils.pxToDp(safeArea.top );
                safeArea.right = DrawableUtils.pxToDp(safeArea.right);
                safeArea.bottom = DrawableUtils.pxToDp(safeArea.bottom);
                safeArea.height = DrawableUtils.pxToDp(safeArea.height);
                safeArea.width = DrawableUtils.pxToDp(safeArea.width);
                safeAreaCache = safeArea;
            }
            instance.safeArea = safeAreaCache;
        } else {
            if (null == fallbackSafeArea) {
                // Unlike the cached cutout area, this one is stored exactly as built, with no dp
                // conversion here.
                fallbackSafeArea = new MiniProgramSafeArea((Activity) context);
            }
            instance.safeArea = fallbackSafeArea;
        }
        // Re-read on every call, unlike the fields captured once inside the first-call block.
        instance.channel = MiniProgramCore.getInstance().getChannel();
        return instance;
    }

    @Override
    public String toString() {
        // Keys come from the JSONField names, so renaming a Java field does not change the JSON a
        // caller sees; every call also writes the full JSON to the info log.
        String jsonString = JSON.toJSONString(this);
        MiniProgramLog.logInfo("GameSystemInfo:" + jsonString);
        return jsonString;
    }

}
