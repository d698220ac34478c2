/*
 * Runs at startup to schedule storage-size reporting and automatic cleanup. A daily total-size
 * report is queued to run five seconds later when the master switch is on and no report is stored
 * for today. A ROM size report runs on a background thread when enable() passes its API level,
 * sampling and interval checks. Cleanup is then initialised and scheduled every time, with init
 * always called before scheduleAutoClean.
 */
package com.alrivik.startup.task;

import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.base.romsizemonitor.RomSizeAutoCleanHelper;
import com.alrivik.base.romsizemonitor.RomSizeMonitorPelreTo;
import com.alrivik.util.SamplingUtil;
import com.ucweb.common.util.thread.ThreadManager;

import datetime.DateUtils;

import cms.PelreTo;

import app.prefs2.PrefsUtil;

import app.romsize.MobileTotalSizeReporter;
import app.romsize.RomSizeMonitor;

public class InitRomSizeMonitorTask extends StartUpTask {

    private static final String TAG = "Chronos";

    public InitRomSizeMonitorTask(int priority) {
        super(priority, TAG);
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.O)
    public Void execute() {
        Log.e("zfw", getClass().getName());
        // The master switch defaults to true, so a missing config value still allows the daily
        // report.
        if (!PelreTo.getBoolean("cms_mobile_disk_size_stat_enable", true)) {
            // do nothing;//总开关
        } else {
            long lastStatTime = PrefsUtil.getLong("key_stat_mobile_size_toady", 0);
            // A stored time of 0 means no report has been recorded yet; otherwise the report runs
            // only once the stored day differs from today.
            if (lastStatTime <= 0 || !DateUtils.isSameDay(lastStatTime, System.currentTimeMillis())) {
                ThreadManager.executeDelayed(new MobileTotalSizeReporter(), 5000);
            }
        }
        if (enable()) {
            ThreadManager.execute(() -> RomSizeMonitor.reportRomSize(false));
        }
        RomSizeAutoCleanHelper.init();
        RomSizeAutoCleanHelper.scheduleAutoClean();
        return null;
    }

    /**
     * Returns true only on API 26 or later, when the startup sample hits, and when more than
     * startupReportDurationHour hours have passed since the stored last report time; with 24
     * hours, for example, the gap must exceed 24 * 3,600,000 = 86,400,000 ms.
     */
    private boolean enable() {
        boolean enable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (!enable) {
            return false;
        }

        RomSizeMonitorPelreTo config = RomSizeMonitor.getConfig();
        if (SamplingUtil.isSampled(config.startupSampleRate)) {
            long lastReportTime =
                    PrefsUtil.getLong(
                            "rom_size_monitor_last_report_time",
                            0);
            if (System.currentTimeMillis() - lastReportTime
                    > config.startupReportDurationHour * (60 * 60 * 1000L)) {
                enable = true;
            } else {
                enable = false;
            }
        } else {
            enable = false;
        }
        return enable;
    }
}
