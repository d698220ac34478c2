package adsupport;

import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the ad SDK shipped in a split module once the module is installed. No third-party ad SDK
 * ships with this build, so starting one registers no controller (ads load nothing); each call only
 * records that the module was started.
 */
public final class SplitModuleInitializer {

    private static final Set<String> sStarted =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private SplitModuleInitializer() {
    }

    public static void initKuaishou(Context context) {
        start("kuaishou");
    }

    public static void initTt(Context context) {
        start("tt");
    }

    public static void initGdt(Context context) {
        start("gdt");
    }

    public static void initJingdong(Context context) {
        start("jingdong");
    }

    public static void initBaidu(Context context) {
        start("baidu");
    }

    public static void initHongshun(Context context) {
        start("hongshun");
    }

    public static boolean isStarted(String module) {
        return sStarted.contains(module);
    }

    private static void start(String module) {
        sStarted.add(module);
    }
}
