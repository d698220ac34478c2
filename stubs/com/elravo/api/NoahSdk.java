// Stand-in for the ad SDK's entry point (not served by any registry; ads are a plain stand-in): no ad module
// split is ever installed, so no class is found in one and nothing is pre-installed.
package com.elravo.api;

import android.app.Application;

import com.elravo.plugin.SdkLoadModuleEnity;

public final class NoahSdk {

    /** Told the class loader of an ad module once the SDK binds one. */
    public interface IBindSdkClassLoaderService {
        void onBindClassLoader(ClassLoader bindClassLoader);

        /** Told the resource paths of an ad module once the SDK binds one. */
        void onBindResourcePath(java.util.Collection<String> resourcePaths);
    }

    private static NoahSdkConfig sConfig;
    private static GlobalConfig sGlobalConfig;

    /** Keeps the app's configs; no ad module split is installed, so no class loader is ever bound. */
    public static void init(Application application, NoahSdkConfig config, GlobalConfig globalConfig, IBindSdkClassLoaderService bindService) {
        sConfig = config;
        sGlobalConfig = globalConfig;
    }

    private NoahSdk() {
    }

    /** The class from an installed ad module split, or null: none is installed. */
    public static SdkLoadModuleEnity findClassInInstalledSplits(Application application, String className) {
        return null;
    }

    /** Ad module splits are not downloaded here. */
    public static void preInstallSdkModules() {
    }
}
