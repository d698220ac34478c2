package com.alrivik.files.scan;

import java.util.List;

import app.filescan2.ScanMarker;

/**
 * Runs file scans. A GeneralScanTask is given its dispatcher as a ScanMarker and hands the deeper
 * directories it finds back through scanPaths.
 */
public interface GeneralScanDispatcher extends ScanMarker {

    void startFileScan();

    void scanPaths(List<String> paths);

    void stopFileScan();
}
