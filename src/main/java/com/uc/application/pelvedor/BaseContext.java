package com.uc.application.pelvedor;

import android.os.Build;
import android.text.TextUtils;

import app.appstate.AppStateHolder;
import com.uc.base.module.service.ServiceLocator;
import com.uc.nezha.base.settings.SettingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 容器Context 关联 Worker 的 Context
 */
public abstract class BaseContext {
    /**
     * 包加载开始
     */
    public long bundleLoadStart;

    /**
     * 包加载结束
     */
    public long bundleLoadEnd;

    public int width;
    public int height;

    /**
     * Starts as an empty list for each context, so it is never null when it is read directly.
     */
    public List<AppStateHolder> jsInjectPlugins = new ArrayList<>();

    // 初始化JS代码
    public abstract String getInitJS();

    // 类型
    public abstract String getType();

    // 相关应用信息
    @JSIInterface
    public AppInfo appInfo = new AppInfo();

    // 相关手机信息
    @JSIInterface
    public DeviceInfo deviceInfo = new DeviceInfo();

    // 基础包信息
    @JSIInterface
    public BundleInfo bundleInfo = new BundleInfo();

    /**
     * Stays null until PelveDorObject.applyInitParams copies per-app, per-page init params into
     * it. An already non-empty value is never overwritten there.
     */
    @JSIInterface
    public String workerInitParams = null;

    /**
     * If no AppWorkerService is registered, appInfo keeps all its fields null.
     */
    public BaseContext() {
        AppWorkerService service = ServiceLocator.getService(AppWorkerService.class);
        if (service != null) {
            appInfo.ver = service.getVersion();
            appInfo.sver = service.getSubVersion();
            appInfo.prd = service.getPrd();
            appInfo.fr = service.getFr();
            appInfo.bizEnv = service.getBizEnv();
            // The SDK version is a fixed literal in this class, not a value read from the service.
            appInfo.sdkVersion = "3.2.1.11";
            String userAgent = service.getUserAgent();
            // A null or empty UA from the service falls back to the stored "current_ua_str"
            // setting.
            if(!TextUtils.isEmpty(userAgent)) {
                appInfo.userAgent = userAgent;
            } else {
                appInfo.userAgent = SettingProvider.getString("current_ua_str");
            }
        }
    }

    public void addJsInjectPlugin(AppStateHolder plugin) {

    }

    public List<AppStateHolder> getInjectPlugins() {
        return null;
    }

    /**
     * rel defaults to "", so PLWInstance.getBundleRelPath yields "" rather than null when no
     * bundle file name was set.
     */
    public static class BundleInfo {
        // 文件名的信息
        @JSIInterface
        public String rel = "";
    }

    public static class AppInfo {
        // 应用版本
        @JSIInterface
        public String ver;

        // 子版本
        @JSIInterface
        public String sver;

        // 子产品渠道
        @JSIInterface
        public String prd;

        // 产品线名称
        @JSIInterface
        public String fr;

        // 环境
        @JSIInterface
        public String bizEnv;

        // sdk版本
        @JSIInterface
        public String sdkVersion;

        // UA
        @JSIInterface
        public String userAgent;
    }

    /**
     * Brand and model are read from android.os.Build once, when the DeviceInfo is created.
     */
    public static class DeviceInfo {
        // 品牌
        @JSIInterface
        public String brand = Build.BRAND;

        // 机型
        @JSIInterface
        public String model = Build.MODEL;
    }
}
