/*
 * Factory that builds a new TestPaperScanTabManager for the given context on each call, using the
 * shared static removeAnswerConfig setting.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.main.testpaperscan.TestPaperScanTabManager;

public final class DetectConfig implements CameraTabManagerHub.TabManagerFactory {
    @Override // com.alrivik.feature.study.main.tab.CameraTabManagerHub.TabManagerFactory
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new TestPaperScanTabManager(cameraTabContext, TestPaperScanTabManager.removeAnswerConfig);
    }
}
