/*
 * Holds one registry of scan providers that every SKCamera shares, set through
 * setDetectorProvider, and finds its providers by exact runtime class. Each SKCamera instance can
 * pick one of them as its current detector. It also defines source-retained IntDef constant groups
 * for lens type, lens facing, flash mode, capture mode and torch state.
 */
package com.bririlin.skcamera;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.LogUtils2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.util11.AssetCache;
import app.util11.ScanLogger;
import app.util11.ScanProvider;
import app.util11.ScanProviderRegistry;

public class SKCamera {
    @IntDef({CameraLensType.CAMERA_TYPE_REAR_MAIN, CameraLensType.CAMERA_TYPE_FONT_MAIN, CameraLensType.CAMERA_TYPE_REAR_PHOTO_SAT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraLensType {
        /** 后摄镜头 */
        int CAMERA_TYPE_REAR_MAIN = 1;

        /** 前置镜头 */
        int CAMERA_TYPE_FONT_MAIN = 2;

        /** 后置影像卫星 */
        int CAMERA_TYPE_REAR_PHOTO_SAT = 100;
    }

    /**
     * 后摄选择器
     */
    public static AssetCache rearSelector = new AssetCache(1, CameraLensType.CAMERA_TYPE_REAR_MAIN);

    /**
     * 前摄选择器
     */
    public static AssetCache frontSelector = new AssetCache(2, 0);

    /**
     * Shared by every instance and by the static lookups. It stays null until setDetectorProvider
     * runs, and each lookup below dereferences it without a check, so that call must come first.
     */
    private static ScanProviderRegistry detectorProvider;
    /**
     * Set only by selectDetector, and null until a matching provider is found.
     */
    private ScanProvider detector;

    /**
     * Replaces the registry for all instances. LogUtils2 is initialized only when the registry has
     * a logger, so a null logger leaves the earlier logging setup unchanged.
     */
    public static void setDetectorProvider(@NonNull ScanProviderRegistry provider) {
        SKCamera.detectorProvider = provider;
        if (SKCamera.detectorProvider.getLogger() != null) {
            LogUtils2.init(new LogUtils2.Builder2(SKCamera.detectorProvider.getLogger()));
        }
    }

    public static boolean hasDetector(Class<? extends ScanProvider> providerClass) {
        // Matching uses == on the runtime class, so a subclass instance never matches a request
        // for its parent class.
        for (ScanProvider provider : detectorProvider.getProviders()) {
            if (provider.getClass() == providerClass) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first exact-class match in the registry's iteration order, or null when none
     * matches.
     */
    public static ScanProvider findDetector(Class<? extends ScanProvider> providerClass) {
        for (ScanProvider provider : detectorProvider.getProviders()) {
            if (provider.getClass() == providerClass) {
                return provider;
            }
        }
        return null;
    }

    public ScanProvider getDetector() {
        return detector;
    }

    /**
     * Stops at the first match; when nothing matches, detector keeps its earlier value instead of
     * being cleared.
     */
    public void selectDetector(Class<? extends ScanProvider> aClass) {
        for (ScanProvider provider : detectorProvider.getProviders()) {
            if (provider.getClass() == aClass) {
                detector = provider;
                break;
            }
        }
    }

    @Nullable
    public static ScanLogger getExecutor() {
        // This is the registry's logger, and it may be null.
        return detectorProvider.getLogger();
    }

    @IntDef({ CameraLensFacing.LENS_FACING_FRONT, CameraLensFacing.LENS_FACING_BACK, CameraLensFacing.LENS_FACING_UNKNOWN })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraLensFacing {
        int LENS_FACING_FRONT = 0;
        int LENS_FACING_BACK = 1;
        int LENS_FACING_UNKNOWN = -1;
    }

    /**
     * 闪光灯模式
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ FlashMode.FLASH_MODE_AUTO, FlashMode.FLASH_MODE_ON, FlashMode.FLASH_MODE_OFF, FlashMode.FLASH_MODE_UNKNOWN })
    public @interface FlashMode {
        /**
         * 对焦、拍照闪光灯自动模式.
         */
        int FLASH_MODE_AUTO = 0;
        /**
         * 对焦、拍照闪光灯开启。
         */
        int FLASH_MODE_ON = 1;
        /**
         * 对焦关闭闪光灯模式。
         */
        int FLASH_MODE_OFF = 2;
        int FLASH_MODE_UNKNOWN = -1;

    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ CaptureMode.MODE_CAPTURE, CaptureMode.MODE_ZSL })
    public @interface CaptureMode {
        /** 普通拍照模式 */
        int MODE_CAPTURE = 0;
        /** ZSL拍照模式 */
        int MODE_ZSL = 1;
    }

    @IntDef({ TorchState.OFF, TorchState.ON })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TorchState {
        /**
         * 手电筒关闭
         */
        int OFF = 0;
        /**
         * 手电筒开启
         */
        int ON = 1;
    }
}
