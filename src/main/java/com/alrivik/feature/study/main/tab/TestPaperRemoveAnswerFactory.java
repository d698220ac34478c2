package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.testpaperscan.TestPaperScanTabManager;

/**
 * Creates the test paper scan tab manager with the shared remove-answer detection config, as
 * TestPaperScanTabManagerFactory does with the scan config.
 */
public final class TestPaperRemoveAnswerFactory implements CameraTabManagerHub.TabManagerFactory<CameraTabManager> {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new TestPaperScanTabManager(cameraTabContext, TestPaperScanTabManager.removeAnswerConfig);
    }
}
