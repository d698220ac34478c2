/*
 * Builds a new TestPaperScanTabManager for each tab context it receives, always passing the static
 * paperScanConfig, as the hub's tab factory.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.testpaperscan.TestPaperScanTabManager;

public final class TestPaperScanTabManagerFactory implements CameraTabManagerHub.TabManagerFactory<CameraTabManager> {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new TestPaperScanTabManager(cameraTabContext, TestPaperScanTabManager.paperScanConfig);
    }
}
