/*
 * Holds process-wide split helpers: a one-time preload of installed Qigsaw splits in the main
 * process, and a rewrite of a bundle's download URL with cut-peak query parameters taken from
 * SplitInstallHelper2. It also exposes a fixed table of process-name suffixes.
 */
package com.alrivik.bundle;

import android.os.Build;

import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.alrivik.config.RuntimeSettings;
import com.ucweb.common.util.network.CutPeakPriority;
import com.ucweb.common.util.network.URLUtil;

import app.context2.AppContextHolder;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import runtime.AppRuntimeState;

import splitconfig.SplitConfig;

public class SplitBundleHelper {

    /**
     * Set by the first preloadSplits call in the process, so later calls return at once, even when
     * that first call skipped the preload because it ran outside the main process.
     */
    private static final AtomicBoolean preloaded = new AtomicBoolean(false);

    /**
     * Eighty suffixes, each with a leading colon: indexes 0 to 19 for each of the writer,
     * pdfreader, spreadsheet and presentation names.
     */
    public static final String[] processSuffixes = new String[]{
            ":writer0", ":writer1", ":writer2", ":writer3", ":writer4",
            ":writer5", ":writer6", ":writer7", ":writer8", ":writer9",
            ":writer10", ":writer11", ":writer12", ":writer13", ":writer14",
            ":writer15", ":writer16", ":writer17", ":writer18", ":writer19",

            ":pdfreader0", ":pdfreader1", ":pdfreader2", ":pdfreader3", ":pdfreader4",
            ":pdfreader5", ":pdfreader6", ":pdfreader7", ":pdfreader8", ":pdfreader9",
            ":pdfreader10", ":pdfreader11", ":pdfreader12", ":pdfreader13", ":pdfreader14",
            ":pdfreader15", ":pdfreader16", ":pdfreader17", ":pdfreader18", ":pdfreader19",

            ":spreadsheet0", ":spreadsheet1", ":spreadsheet2", ":spreadsheet3", ":spreadsheet4",
            ":spreadsheet5", ":spreadsheet6", ":spreadsheet7", ":spreadsheet8", ":spreadsheet9",
            ":spreadsheet10", ":spreadsheet11", ":spreadsheet12", ":spreadsheet13", ":spreadsheet14",
            ":spreadsheet15", ":spreadsheet16", ":spreadsheet17", ":spreadsheet18", ":spreadsheet19",

            ":presentation0", ":presentation1", ":presentation2", ":presentation3", ":presentation4",
            ":presentation5", ":presentation6", ":presentation7", ":presentation8", ":presentation9",
            ":presentation10", ":presentation11", ":presentation12", ":presentation13", ":presentation14",
            ":presentation15", ":presentation16", ":presentation17", ":presentation18", ":presentation19"
    };

    public static void preloadSplits() {
        if (preloaded.getAndSet(true)) {
            return;
        }
        if (RuntimeSettings.sIsMainProcess) {
            // The second list of split names is passed only on Android Q or later with
            // AppRuntimeState enabled; otherwise Qigsaw receives null.
            boolean fastCut = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AppRuntimeState.isEnabled();
            Qigsaw.preloadInstalledSplits(Arrays.asList(SplitConfig.getInstance().dynamicFeatures()),
                    fastCut ? Arrays.asList("ximalaya", "velreria", "printersdk", "ucoffice", "aloha_app",
                            "aseditor_bundle", "livephotosdk") : null);
        }
    }
    public static String appendCutPeakParams(String bundle, String url) {

        // For example, a module whose install stored cutPeak true gets no_cutpeak=0 and
        // upd_level=H, while one stored false or never set gets no_cutpeak=1.
        CutPeakPriority cutPeakPriority = SplitInstallHelper2.getInstance(AppContextHolder.getContext()).getCutPeakPriority(bundle);

        if (cutPeakPriority != null) {

            // Each level sets no_cutpeak and, for the peak levels, an upd_level of L, M or H; any
            // other value leaves the URL unchanged.
            if (cutPeakPriority == CutPeakPriority.NO_PEAK) {

                url = URLUtil.addParam(url, "no_cutpeak", "1", true);

            } else if (cutPeakPriority == CutPeakPriority.PEAK_LOW) {

                url = URLUtil.addParam(url, "no_cutpeak", "0", true);
                url = URLUtil.addParam(url, "upd_level", "L", true);

            } else if (cutPeakPriority == CutPeakPriority.PEAK_MID) {

                url = URLUtil.addParam(url, "no_cutpeak", "0", true);
                url = URLUtil.addParam(url, "upd_level", "M", true);

            } else if (cutPeakPriority == CutPeakPriority.PEAK_HIGH) {

                url = URLUtil.addParam(url, "no_cutpeak", "0", true);
                url = URLUtil.addParam(url, "upd_level", "H", true);
            }
        }

        return url;
    }

}
