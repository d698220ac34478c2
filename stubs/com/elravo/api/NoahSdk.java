// Stand-in for the ad SDK's entry point (not served by any registry; ads are a plain stand-in): no ad module
// split is ever installed, so no class is found in one and nothing is pre-installed.
package com.elravo.api;

import android.app.Application;

import com.elravo.plugin.SdkLoadModuleEnity;

public final class NoahSdk {

    /** Told the class loader of an ad module once the SDK binds one. */
    public interface IBindSdkClassLoaderService {
        void onBindClassLoader(ClassLoader bindClassLoader);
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
