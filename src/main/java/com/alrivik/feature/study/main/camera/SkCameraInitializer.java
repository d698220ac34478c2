/*
 * Registers the camera providers used by SKCamera and routes its log output. initSkCamera runs at
 * most once per process: it builds a ScanProviderRegistry with a CameraX provider and, on Android
 * 11 and later when allowed, an XMi provider, attaches a shared SkCameraLogger, sets the surface
 * transform switch from remote config, and hands the registry to SKCamera. The logger consults the
 * static switches on every call, so the force-log value set during initialization applies to
 * messages logged afterwards.
 */
package com.alrivik.feature.study.main.camera;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.SKCamera;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;

import app.camera3.CameraXComponent;
import app.camera5.XMiComponent;
import app.util11.ScanLogger;
import app.util11.ScanProvider;
import app.util11.ScanProviderRegistry;
import com.uc.pushbase.FileLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class SkCameraInitializer {
    private static boolean devRelease;
    /**
     * Starts from the dev-release flag and is replaced by the remote cd_force_log_e_camerax value
     * (default "1") when initSkCamera runs.
     */
    private static boolean forceLogEnabled = ReleaseConfig.isDevRelease();

    private static boolean debugLogEnabled = ReleaseConfig.isDevRelease();

    /**
     * Returns debugLogEnabled, fixed from the dev-release flag at class load; the logger writes to
     * its file only when this is true.
     */
    static boolean isDevRelease() {
        return debugLogEnabled;
    }

    static boolean isForceLogEnabled() {
        return forceLogEnabled;
    }

    private static boolean isMiCameraEnabled() {
        // Off when the remote switch is off, for the Redmi brand, or for a model in the
        // semicolon-separated remote blocklist; "A;B" blocks exactly models A and B, compared with
        // Build.MODEL as exact strings.
        if (!"1".equals(CMSService.getInstance().getParamConfig("cms_enable_mi_camera", "1"))) {
            return false;
        }
        final HashSet<String> BRAND_BACK_LIST = new HashSet<>();
        BRAND_BACK_LIST.add("Redmi");
        if (BRAND_BACK_LIST.contains(Build.BRAND)) {
            return false;
        }
        final String configValue = CMSService.getInstance().getParamConfig("cms_mi_camera_back_list", "M2010J19SC");
        String[] backlist = configValue.split(";");
        final LinkedHashSet<String> MODEL_BACK_LIST = new LinkedHashSet<>(Arrays.asList(backlist));
        return !MODEL_BACK_LIST.contains(Build.MODEL);
    }


    public synchronized static void initSkCamera() {
        // Set true at the end of the first run; the method is synchronized, so concurrent callers
        // wait and then return here.
        if (devRelease) {
            return;
        }
        ArrayList<ScanProvider> providers = new ArrayList<>();
        SkCameraInitializer.SkCameraLogger logger;
        // The registry receives providers in list order: CameraX always first, the XMi component
        // second when added.
        providers.add(new CameraXComponent());
        if (android.os.Build.VERSION.SDK_INT >= 30 && isMiCameraEnabled()) {
            XMiComponent xMiComponent = new XMiComponent();
            final String manufacturerName = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturerName) || !manufacturerName.toLowerCase().contains("xiaomi")) {
                TextUtils.equals(Build.MODEL, "2211133C");
            }
            providers.add(xMiComponent);
        }
        forceLogEnabled = "1".equals(CMSService.getInstance().getParamConfig("cd_force_log_e_camerax", "1"));
        ScanProviderRegistry scanProviderRegistry = new ScanProviderRegistry();
        for (ScanProvider provider : providers) {
            scanProviderRegistry.addProvider(provider);
        }
        logger = new SkCameraLogger();
        // Published in the static field so other code can reach the same logger, including its
        // file logger; the field stays null until this runs.
        skCameraLogger = logger;
        scanProviderRegistry.setLogger(logger);
        ScanProviderRegistry.setEnabled("1".equals(CMSService.getInstance().getParamConfig("cms_camera_surface_transform", "1")));
        ReleaseConfig.isDevRelease();
        devRelease = true;
        SKCamera.setDetectorProvider(scanProviderRegistry);
    }

    public static SkCameraLogger skCameraLogger = null;

    /**
     * Each level writes to three sinks: the file logger only when isDevRelease is true, ULog
     * always under the SKCamera tag, and Logcat only when force logging is on.
     */
    public static class SkCameraLogger implements ScanLogger {
        private final FileLogger fileLogger = new FileLogger();

        @NonNull
        public FileLogger getFileLogger() {
            return fileLogger;
        }

        @Override
        public void debug(@NonNull String codePos, @NonNull String msg) {
            if (isDevRelease()) {
                fileLogger.d(codePos, msg);
            }
            ULog.d("SKCamera", codePos + " : " + msg);
            if (isForceLogEnabled()) {
                // Forced output always uses Log.e, whatever the message level, so it shows under
                // Logcat's error filter.
                Log.e("SKCamera", codePos + " : " + msg);
            }
        }

        @Override
        public void error(@NonNull String codePos, @NonNull String msg) {
            if (isDevRelease()) {
                fileLogger.e(codePos, msg);
            }
            ULog.e("SKCamera", codePos + " : " + msg);
            if (isForceLogEnabled()) {
                Log.e("SKCamera", codePos + " : " + msg);
            }
        }

        @Override
        public void info(@NonNull String codePos, @NonNull String msg) {
            if (isDevRelease()) {
                fileLogger.i(codePos, msg);
            }
            ULog.i("SKCamera", codePos + " : " + msg);
            if (isForceLogEnabled()) {
                Log.e("SKCamera", codePos + " : " + msg);
            }
        }

        @Override
        public void warn(@NonNull String codePos, @NonNull String msg) {
            if (isDevRelease()) {
                fileLogger.w(codePos, msg);
            }
            ULog.w("SKCamera", codePos + " : " + msg);
            if (isForceLogEnabled()) {
                Log.e("SKCamera", codePos + " : " + msg);
            }
        }

        /**
         * The throwable overloads follow the same three-sink rule and pass the throwable to each
         * sink.
         */
        @Override
        public void debug(@NonNull String codePos, @NonNull String msg, @NonNull Throwable throwable) {
            if (isDevRelease()) {
                fileLogger.d(codePos, msg, throwable);
            }
            ULog.d("SKCamera", codePos + " : " + msg, throwable);
            if (isForceLogEnabled()) {
                Log.e("SKCamera", codePos + " : " + msg, throwable);
            }
        }

        @Override
        public void error(@NonNull String codePos, @NonNull String msg, @NonNull Throwable throwable) {
            if (isDevRelease()) {
                fileLogger.e(codePos, msg, throwable);
            }
            ULog.e("SKCamera", codePos + " : " + msg, throwable);
            if (isForceLogEnabled()) {
                Log.e("SKCamera", codePos + " : " + msg, throwable);
            }
        }


        @Override
        public void warn(@NonNull String codePos, @NonNull String msg, @NonNull Throwable throwable) {
            if (isDevRelease()) {
                fileLogger.w(codePos, msg, throwable);
            }
            ULog.w("SKCamera", codePos + " : " + msg, throwable);
            if (isForceLogEnabled()) {
                Log.e("SKCamera", codePos + " : " + msg, throwable);
            }
        }
    }
}
