package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.testpaperscan.TestPaperScanTabManager;

/**
 * Creates the test paper scan tab manager with the shared beauty detection config, as
 * TestPaperScanTabManagerFactory does with the scan config.
 */
public final class TestPaperBeautyFactory implements CameraTabManagerHub.TabManagerFactory<CameraTabManager> {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new TestPaperScanTabManager(cameraTabContext, TestPaperScanTabManager.beautyConfig);
    }
}
