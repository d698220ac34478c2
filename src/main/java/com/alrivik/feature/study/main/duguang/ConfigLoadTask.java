/*
 * Runnable that, when run, clears the corrected-image cache for the detector named in the given
 * tab manager's config.
 */
package com.alrivik.feature.study.main.duguang;

public final class ConfigLoadTask implements Runnable {
    public final BasePaperScanTabManager tabManager;

    public ConfigLoadTask(BasePaperScanTabManager basePaperScanTabManager) {
        this.tabManager = basePaperScanTabManager;
    }

    @Override
    public final void run() {
        BasePaperScanTabManager.clearCorrectImageCache(this.tabManager.mTabConfig.getDetector());
    }
}
