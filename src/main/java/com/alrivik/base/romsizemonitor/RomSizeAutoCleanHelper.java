package com.alrivik.base.romsizemonitor;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import app.prefs2.PrefsUtil;
import app.romsize.AutoCleanReporter;
import cn.bririlin.chronos.AutoCleaner;
import cn.bririlin.chronos.ChronosAutoCleanConfig;

/**
 * Runs the automatic clean of the configured data and sdcard directories (AutoCleaner) at most
 * once a day, some time after startup; the outcome is reported by AutoCleanReporter.
 */
public class RomSizeAutoCleanHelper {

    /** Read by callers only to load this class. */
    public static int initMarker = 0;

    /** 0 before init, 1 after init, 2 once a clean has been scheduled, 3 while it runs. */
    public static volatile int sState = 0;

    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final long START_DELAY = 30 * 1000L;

    private static ChronosAutoCleanConfig sConfig;

    public static void init() {
        try {
            // GUESS: the key of the CMS value holding the list of AutoCleanConfig entries.
            String value = CMSService.getInstance().getParamConfig("cms_auto_clean_config", "");
            List<ChronosAutoCleanConfig.AutoCleanConfig> list =
                    JSON.parseArray(value, ChronosAutoCleanConfig.AutoCleanConfig.class);
            sConfig = new ChronosAutoCleanConfig(list);
        } catch (Throwable e) {
            sConfig = null;
        }
        sState = 1;
    }

    public static void scheduleAutoClean() {
        if (sState != 1 || sConfig == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long lastAuto = PrefsUtil.getLong("quark_auto_clean_timestamp", 0);
        long lastManual = PrefsUtil.getLong("quark_manual_clean_timestamp", 0);
        // A clean (automatic or by the user) within the last day makes this one unnecessary.
        if (now - Math.max(lastAuto, lastManual) < ONE_DAY) {
            return;
        }
        sState = 2;
        ThreadManager.executeDelayed(new Runnable() {
            @Override
            public void run() {
                sState = 3;
                AutoCleaner.getInstance().clean(sConfig, new AutoCleanReporter(System.currentTimeMillis()));
                sState = 1;
            }
        }, START_DELAY);
    }
}
