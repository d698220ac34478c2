/*
 * Maps integer SDK type ids to controller classes and hands out controller instances, keeping one
 * cached instance per type while ads are enabled in AdConfig2 and building a new one on each call
 * otherwise. loadController first tries to get a controller directly. If that fails, it checks the
 * split-install delegate for an installed module and otherwise starts an install. Outcomes reach
 * the AdCacheListener through notifyError or dispatchController, which run inline on the main
 * thread and post through ThreadManager from any other thread. registerController must run for a
 * type before getController can return anything for it.
 */
package com.belnotec.adversdk.ad;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.ad.ISplitInstallResult;
import com.bravadex.android.ad.SplitInstallDelegate;
import com.bravadex.android.ad.controller.IAdController;
import com.belnotec.adversdk.base.ThreadManager;
import com.belnotec.adversdk.export.AdSDKType;

import app.ads.delegate.AdDelegateHolder;
import ads2.AdConfig2;
import adcachebase.AdCacheListener;
import adsupport.SplitModuleInitializer;

import java.util.Set;

/**
 * 广告控制器管理，负责配置和加载
 *
 */
public class AdControllerManager {
    /**
     * Type id to controller class, filled only by registerController; a second registration for
     * the same id replaces the first, and null classes are ignored.
     */
    private static final SparseArray<Class<? extends IAdController>> controllerClasses = new SparseArray<>();

    /**
     * Cached instances, filled only while ads are enabled; a cached instance stays in use even if
     * its class is later re-registered.
     */
    private static final SparseArray<IAdController> controllerInstances = new SparseArray<>();

    public static void registerController(int type, Class<? extends IAdController> controller) {
        if (controller != null) {
            controllerClasses.put(type, controller);
        }
    }

    @Nullable
    public static IAdController getController(int type) {

        // With nothing registered at all, the lookup is skipped and null is returned.
        if (controllerClasses.size() == 0) {
            return null;
        }

        Class<? extends IAdController> clazz = controllerClasses.get(type);

        if (clazz != null) {
            try {
                if (AdConfig2.getInstance().isAdEnabled()) {
                    IAdController controller = controllerInstances.get(type);
                    if (null == controller) {
                        // newInstance needs an accessible no-argument constructor; any failure is
                        // caught below, logged, and turned into a null result.
                        controller = clazz.newInstance();
                        controllerInstances.put(type, controller);
                    }
                    return controller;
                } else {
                    // With ads disabled, each call builds a fresh, uncached instance.
                    return clazz.newInstance();
                }
            } catch (Exception e) {
                Log.e("splashCore", "create controller failed, type = " + type, e);
            }
        }

        return null;
    }

    /**
     * 加载控制器
     */
    public static synchronized void loadController(
            final int type,
            @NonNull final Context context,
            @NonNull final AdCacheListener listener) {
        // The lookup must yield a non-null value for unmatched ids, because moduleName() is read
        // before the comparison with UNKNOWN.
        final AdSDKType sdkType = AdSDKType.getTypeByValue(type);
        final String moduleName = sdkType.moduleName();
        if (sdkType == AdSDKType.UNKNOWN) {
            // return error
            notifyError(moduleName, -10001, "not support type", listener);
            return;
        }
        // 尝试同步获取控制器
        if (getController(type) != null) {
            // A controller that can be built now is handed out at once, with no split install.
            dispatchController(sdkType, context, moduleName, listener);
            return;
        }
        if (!sdkType.supportSplit()) {
            // return error, may be not init
            notifyError(
                    sdkType.moduleName(),
                    -10001,
                    "not support split pkg, make sure call sdk init first",
                    listener);
            return;
        }
        // start split install
        final SplitInstallDelegate delegate = AdDelegateHolder.getInstance().getDelegate();
        // A module already reported as installed is dispatched directly; dispatchController runs
        // its initializer before asking for the controller again.
        if (delegate != null) {
            // 尝试检查是否已经动态下发
            Set<String> installedModules = delegate.getInstalledModules();
            if (installedModules != null && installedModules.contains(moduleName)) {
                dispatchController(sdkType, context, moduleName, listener);
                return;
            }
            delegate.startInstall(
                    moduleName,
                    new ISplitInstallResult() {
                        @Override
                        public void installResult(@NonNull String module, boolean success) {
                            // The delegate may report other modules; only a case-insensitive match
                            // on this module is handled.
                            if (!moduleName.equalsIgnoreCase(module)) {
                                return;
                            }
                            if (success) {
                                // The install result is dispatched with a null listener, so the
                                // caller hears of the outcome only through the -10012 error sent
                                // below.
                                dispatchController(sdkType, context, moduleName, null);
                            } else {
                                notifyError(
                                        module,
                                        -10010,
                                        "split apk install failed, name = " + moduleName,
                                        null);
                            }
                        }
                    });
        } else {
            // error, not init splitInstaller
            notifyError(
                    sdkType.moduleName(),
                    -10011,
                    "not support, make sure set split installer init first",
                    listener);
            return;
        }
        // error, loading
        notifyError(
                sdkType.moduleName(),
                -10012,
                "not support, split installer processing, please wait",
                listener);
    }

    /**
     * Runs directly on the main thread, otherwise posts through ThreadManager.
     */
    private static void notifyError(
            @NonNull final String moduleName,
            final int errorCode,
            @NonNull final String errorMessage,
            @Nullable final AdCacheListener listener) {
        // The error is always logged; the listener is called only when one is given.
        final Runnable task =
                new Runnable() {

                    @Override
                    public void run() {
                        Log.e(
                                "splashCore",
                                "[SplitInstall] "
                                        + moduleName
                                        + " process exp. error message = "
                                        + errorMessage);

                        if (listener != null) {
                            listener.onLoadFailed(moduleName, errorCode, errorMessage);
                        }
                    }
                };
        // Comparing loopers tells whether the caller is on the main thread; on that thread the
        // task runs synchronously before this method returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            ThreadManager.post2(0, task);
        }
    }

    /**
     * Runs directly on the main thread, otherwise posts through ThreadManager.
     */
    private static void dispatchController(
            final AdSDKType sdkType,
            @NonNull final Context context,
            @NonNull final String moduleName,
            @Nullable final AdCacheListener listener) {
        final Runnable task =
                new Runnable() {

                    @Override
                    public void run() {
                        // Only split-capable types run an initializer, chosen by module name; an
                        // unmatched name skips initialization and goes straight to the controller
                        // lookup.
                        if (sdkType.supportSplit()) {
                            switch (moduleName) {
                                case "adQ_kuaishou":
                                    SplitModuleInitializer.initKuaishou(context);
                                    break;
                                case "adQ_tt":
                                    SplitModuleInitializer.initTt(context);
                                    break;
                                case "adQ_gdt":
                                    SplitModuleInitializer.initGdt(context);
                                    break;
                                case "adQ_jingdong":
                                    SplitModuleInitializer.initJingdong(context);
                                    break;
                                case "adQ_baidu":
                                    SplitModuleInitializer.initBaidu(context);
                                    break;
                                case "adQ_hongshun":
                                    SplitModuleInitializer.initHongshun(context);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The lookup uses the type's SDK id rather than the original int argument;
                        // a null result means registration never happened or construction failed,
                        // and is reported as -10001.
                        IAdController controller = getController(sdkType.getSdkId());
                        if (controller == null) {
                            Log.e(
                                    "splashCore",
                                    "[SplitInstall] "
                                            + moduleName
                                            + " not support, make sure call init first");
                            if (listener != null) {
                                listener.onLoadFailed(
                                        moduleName, -10001, "not support, make sure call init first");
                            }
                        } else {
                            if (listener != null) {
                                listener.onControllerReady(moduleName, controller);
                            }
                        }
                    }
                };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            ThreadManager.post2(0, task);
        }
    }
}
