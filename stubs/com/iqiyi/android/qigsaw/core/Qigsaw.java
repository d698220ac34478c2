// Stand-in for the split framework's entry point (com.iqiyi qigsaw, not served by any registry the build uses):
// every split counts as installed and nothing is downloaded or loaded. It keeps what it is handed (the config,
// downloader, extra class loaders, resource paths and fallback class loader) and reports no per-split info.
package com.iqiyi.android.qigsaw.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.iqiyi.android.qigsaw.core.splitdownload.Downloader;
import com.iqiyi.android.qigsaw.core.splitinstall.SplitUnSevenZip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Qigsaw {
    private static Application application;
    private static Downloader downloader;
    private static SplitUnSevenZip unSevenZip;
    private static SplitConfiguration configuration;
    private static Object extraInstalledSplitLoader;
    private static final List<ClassLoader> extClassLoaders = new ArrayList<>();
    private static final Set<String> extraResourcePaths = new LinkedHashSet<>();
    private static final Set<String> preloadedSplits = new LinkedHashSet<>();
    private static boolean created;

    private Qigsaw() {
    }

    public static synchronized void install(Application app, Downloader splitDownloader, SplitUnSevenZip sevenZip,
                                            SplitConfiguration splitConfiguration) {
        application = app;
        downloader = splitDownloader;
        unSevenZip = sevenZip;
        configuration = splitConfiguration;
    }

    public static void onApplicationCreated() {
        created = true;
    }

    /** Split resources would be added here; with no split loaded the resources are left as they are. */
    public static void onApplicationGetResources(Resources resources) {
    }

    /** Records the splits to preload; they all count as installed already. */
    public static synchronized void preloadInstalledSplits(Collection<String> splits, Collection<String> fastSplits) {
        if (splits != null) {
            preloadedSplits.addAll(splits);
        }
    }

    /** The app's fallback loader for classes not found in installed splits. */
    public static synchronized void setExtralInstalledSplitLoader(Object loader) {
        extraInstalledSplitLoader = loader;
    }

    public static synchronized void setExtClassloader(List<ClassLoader> classLoaders) {
        extClassLoaders.clear();
        if (classLoaders != null) {
            extClassLoaders.addAll(classLoaders);
        }
    }

    public static synchronized void addExtralResourcePaths(Collection<String> paths) {
        if (paths != null) {
            extraResourcePaths.addAll(paths);
        }
    }

    /** No split is ever installed from a file, so updating one is refused. */
    public static boolean updateSingleSplit(Context context, String splitInfoPath) {
        return false;
    }

    /** Per-split info comes from installed split files; none exist here. */
    public static <T> T getSplitBriefInfo(Context context, String splitName) {
        return null;
    }

    /** State worth dumping into a crash report. */
    public static synchronized Map<String, String> getDumpInfo(Context context) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("installed", String.valueOf(configuration != null));
        info.put("created", String.valueOf(created));
        info.put("preloaded", String.valueOf(preloadedSplits));
        info.put("extResourcePaths", String.valueOf(extraResourcePaths));
        info.put("extClassLoaders", String.valueOf(extClassLoaders.size()));
        return Collections.unmodifiableMap(info);
    }
}
