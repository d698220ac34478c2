package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.testpaperscan.TestPaperScanTabManager;

public final class TestPaperScanTabManagerFactory implements CameraTabManagerRegistry.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new TestPaperScanTabManager(cameraTabContext, TestPaperScanTabManager.paperScanConfig);
    }
}
