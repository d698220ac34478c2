/*
 * Sets up the platform once per process. Builder collects the Application and the service
 * implementations and checks the required ones. It falls back to SysHttpService when no HTTP
 * service is given, starts the downloader, and then the private constructor hands the services to
 * PlatformInnerAPI. init then stores the built object as the process-wide instance; later init
 * calls keep the first instance and only log. Because build itself registers the services, they
 * are reachable through PlatformInnerAPI as soon as build returns, even before init is called.
 */
package com.uc.platform.base;

import android.app.Application;

import downloadenv.DownloaderEnvironment;

import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.base.service.apkinfo.IApkInfoService;
import com.uc.platform.base.service.download.UcDownloaderInitHelper;
import com.uc.platform.base.service.encrypt.ISecurityGuardService;
import com.uc.platform.base.service.net.IHttpService;
import com.uc.platform.base.service.net.sysimpl.SysHttpService;
import com.uc.platform.base.service.stat.IStatService;

/**
 * 初始化uc-platform：
 *
 * 1、必须要首先调用{@link MobilePlatform#init }
 *
 * 2、调用IService，直接通过对应的service实现类，如流量统计服务Interface{@link IStatService} <code>
 *     PlatformInnerAPI.get(IStatService.class)</code>
 *
 * 3、调用{@link PlatformLog}进行日志输出
 */
public class MobilePlatform {

    private static final String TAG = "Platform.MobilePlatform";

    /**
     * Volatile so that isInitialize, which reads without the lock, sees the instance written
     * inside the synchronized block of init.
     */
    private static volatile MobilePlatform sInstance;

    /**
     * @param mobilePlatform   不可为null
     * @return 已设置的单例对象
     */
    public static MobilePlatform init(MobilePlatform mobilePlatform) {
        if (mobilePlatform == null) {
            throw new RuntimeException("MobilePlatform init, mobilePlatform should not be null.");
        }
        // The check and the set happen under the class lock, so two racing callers cannot both
        // install an instance. The losing caller gets back the first instance, not its own
        // argument.
        synchronized (MobilePlatform.class) {
            if (sInstance == null) {
                sInstance = mobilePlatform;
            } else {
                PlatformLog.e(TAG, "MobilePlatform instance is already set. this invoking will be ignored");
            }
        }
        return sInstance;
    }

    /**
     * True only after init has stored an instance. A MobilePlatform that was built but never
     * passed to init still leaves this false.
     */
    public static boolean isInitialize() {
        return sInstance != null;
    }

    /**
     * Touches no instance state, so it works the same before or after init.
     */
    public static void setLogIml(PlatformLog.PlatformLogImp logIml) {
        PlatformLog.setPlatformLogImp(logIml);
    }

    /**
     * Private so that instances come only from Builder.build. It registers the services in
     * PlatformInnerAPI, which throws if a MobilePlatform was already constructed, so build can
     * succeed only once per process.
     */
    private MobilePlatform(Application application,
                           IStatService statService, IHttpService httpService,
                           IApkInfoService apkInfoService, ISecurityGuardService securityGuardService) {
        PlatformInnerAPI
            .init(application, statService, httpService, apkInfoService, securityGuardService);
    }

    public static class Builder {
        private final Application application;
        private IStatService statService;
        private IHttpService httpService;
        private IApkInfoService apkInfoService;
        private ISecurityGuardService securityGuardService;
        /**
         * Optional. When null, UcDownloaderInitHelper falls back to its default environment.
         */
        private DownloaderEnvironment downloadEnvironment;

        public Builder(Application application) {
            this.application = application;
            if (application == null) {
                throw new RuntimeException("application is null!");
            }
        }

        /**
         * 统计
         */
        public Builder statService(IStatService statService) {
            this.statService = statService;
            return this;
        }

        /**
         * 网络服务
         */
        public Builder httpService(IHttpService httpService) {
            this.httpService = httpService;
            return this;
        }

        /**
         * 包信息
         */
        public Builder apkInfoService(IApkInfoService service) {
            this.apkInfoService = service;
            return this;
        }

        /**
         * 安全相关
         */
        public Builder securityGuardService(ISecurityGuardService securityGuardService) {
            this.securityGuardService = securityGuardService;
            return this;
        }

        /**
         * 基本模块：下载
         */
        public Builder downloadEnvironment(DownloaderEnvironment downloaderEnvironment) {
            this.downloadEnvironment = downloaderEnvironment;
            return this;
        }

        /**
         * Stat, security and apk-info services are mandatory and are checked in that order, so the
         * first missing one names the exception. The HTTP service and the download environment are
         * optional.
         */
        public MobilePlatform build() {
            if (statService == null) {
                throw new RuntimeException("platform init, statService is null");
            }
            if (securityGuardService == null) {
                throw new RuntimeException("platform init, securityGuardService is null");
            }
            if (apkInfoService == null) {
                throw new RuntimeException("platform init, apkInfoService is null");
            }

            if (httpService == null) {
                // 如果Http服务没有提供，则走基于system urlconnection实现的 Http服务
                PlatformLog.w(TAG,
                    "httpServer is null, just use system urlconnection for network service!");
                httpService = new SysHttpService();
            }

            // Runs before the MobilePlatform is constructed, so the downloader is already set up
            // even if the later PlatformInnerAPI registration throws on a second build.
            UcDownloaderInitHelper.init(application, downloadEnvironment);

            return new MobilePlatform(
                application, statService, httpService, apkInfoService, securityGuardService);
        }
    }
}
