package com.alrivik.feature.study.shareexport;

import java.util.HashMap;

import app.scan.ScanContainerTracer;

/**
 * Holds a shareConfig tracer field; the constructor sets up no state of its own.
 */
public class ShareExportConfigHolder {
    public ScanContainerTracer shareConfig;

    public ShareExportConfigHolder() {
        // the map is created but never kept
        new HashMap<>();
    }
}
