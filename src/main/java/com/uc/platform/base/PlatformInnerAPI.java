/*
 * Holds the process-wide service registry that MobilePlatform fills. A single instance keeps the
 * Application and a map from service interface class to implementation, seeded with the four
 * services passed to init. Every static accessor requires init first, then looks services up by
 * interface class. A class missing from the map is created once through DefaultServiceFactory and
 * cached. encrypt, decrypt, sign and statSdk are shortcuts that forward to the registered security
 * or stat service.
 */
package com.uc.platform.base;

import android.app.Application;

import androidx.annotation.Nullable;

import com.uc.platform.base.service.DefaultServiceFactory;
import com.uc.platform.base.service.IService;
import com.uc.platform.base.service.apkinfo.IApkInfoService;
import com.uc.platform.base.service.encrypt.ISecurityGuardService;
import com.uc.platform.base.service.net.IHttpService;
import com.uc.platform.base.service.stat.IStatService;
import com.uc.platform.base.service.stat.StatMapBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformInnerAPI {

    private static final String TAG = "Platform.PlatformInnerAPI";

    /**
     * Volatile so that the unsynchronized null checks in every accessor see the instance published
     * under the lock.
     */
    private static volatile PlatformInnerAPI clientAPI;

    private final Application application;
    /**
     * ConcurrentHashMap lets get read without the lock while writes happen under the class lock.
     * It rejects null values, so registering null, or a factory returning null, throws
     * NullPointerException.
     */
    private final Map<Class<?>, Object> mCache = new ConcurrentHashMap<>(4);

    /**
     * Package-private so that only MobilePlatform calls it. A second call throws instead of
     * replacing the registry.
     */
    static PlatformInnerAPI init(
        Application application,
        IStatService statService,
        IHttpService httpService,
        IApkInfoService apkInfoService,
        ISecurityGuardService securityGuardService) {
        if (clientAPI != null) {
            throw new RuntimeException("platform clientAPI is already init");
        }

        // The recheck under the lock keeps two concurrent first calls from both building a
        // registry; the later caller returns the earlier caller's instance without throwing.
        if (clientAPI == null) {
            synchronized (PlatformInnerAPI.class) {
                if (clientAPI == null) {
                    clientAPI = new PlatformInnerAPI(
                        application, statService, httpService, apkInfoService, securityGuardService);
                }
            }
        }
        return clientAPI;
    }

    public static Application getApplication() {
        if (clientAPI == null) {
            throw new RuntimeException("you must init MobilePlatform sdk first");
        }
        return clientAPI.application;
    }

    public static IApkInfoService apkInfo() {
        if (clientAPI == null) {
            throw new RuntimeException("you must init MobilePlatform sdk first");
        }

        return get(IApkInfoService.class);
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        if (clientAPI == null) {
            throw new RuntimeException("you must init MobilePlatform sdk first");
        }

        return get(ISecurityGuardService.class).decrypt(data);
    }

    public static byte[] encrypt(byte[] data) throws Exception {
        if (clientAPI == null) {
            throw new RuntimeException("you must init MobilePlatform sdk first");
        }

        return get(ISecurityGuardService.class).encrypt(data);
    }

    /**
     * Double-checked lookup. The lock-free read serves cached services. On a miss the lock is
     * taken and the map rechecked, then a default instance from DefaultServiceFactory is
     * registered and read back, so each class gets at most one default instance. The cast is
     * unchecked and relies on register pairing each class with an instance of it.
     */
    public static <T extends IService> T get(Class<T> clazz) {
        if (clientAPI == null) {
            throw new RuntimeException("you must init MobilePlatform sdk first");
        }
        Object result = clientAPI.mCache.get(clazz);
        if (result == null) {
            synchronized (PlatformInnerAPI.class) {
                result = clientAPI.mCache.get(clazz);
                if (result == null) {
                    register(clazz, DefaultServiceFactory.newInstance(clazz));
                    result = clientAPI.mCache.get(clazz);
                }
            }
        }
        return (T) result;
    }

    public static IHttpService httpClient() {
        return get(IHttpService.class);
    }

    /**
     * Replaces any existing entry for the class, including those seeded by init, so later get
     * calls return obj. Callers that kept the old instance keep using it.
     */
    public static <T extends IService> void register(Class<T> clazz, T obj) {
        if (clientAPI == null) {
            throw new RuntimeException("you must init MobilePlatform sdk first");
        }
        synchronized (PlatformInnerAPI.class) {
            clientAPI.mCache.put(clazz, obj);
        }

    }

    public static String sign(String data) throws Exception {
        if (clientAPI == null) {
            throw new RuntimeException("you must init MobilePlatform sdk first");
        }

        return get(ISecurityGuardService.class).sign(data);
    }

    /**
     * Always passes the same fixed first argument to statEvent; page, event id, arg1, isProduction
     * and map pass through unchanged. map may be null, and the init check happens inside get.
     */
    public static void statSdk(
        String page, String eventId, String arg1, boolean isProduction,
        @Nullable StatMapBuilder map) {
        get(IStatService.class).statEvent("2905", page, eventId, arg1, isProduction, map);
    }

    public static byte[] encrypt(String alia, byte[] data) throws Exception {
        if (clientAPI == null) {
            throw new RuntimeException("you must init MobilePlatform sdk first");
        }

        return get(ISecurityGuardService.class).encrypt(alia, data);
    }

    /**
     * Seeds the map with the four services from MobilePlatform. Before this point MobilePlatform
     * has already rejected null stat, security and apk-info services and replaced a null HTTP
     * service.
     */
    private PlatformInnerAPI(Application application,
                             IStatService statService, IHttpService httpService,
                             IApkInfoService apkInfoService, ISecurityGuardService securityGuardService) {
        this.application = application;

        mCache.put(IStatService.class, statService);
        mCache.put(IHttpService.class, httpService);
        mCache.put(IApkInfoService.class, apkInfoService);
        mCache.put(ISecurityGuardService.class, securityGuardService);
    }
}
