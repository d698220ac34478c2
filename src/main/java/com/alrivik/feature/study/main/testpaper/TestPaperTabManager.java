package com.alrivik.feature.study.main.testpaper;

import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;

/**
 * Camera tab for test papers (the PAPER sub tab).
 */
public class TestPaperTabManager extends CameraTabManager {

    public TestPaperTabManager(CameraTabContext context) {
        super(context);
    }
}
