/*
 * Scan listener that checks each batch of scanned file records. If a batch holds at least one
 * regular file whose lowercased name ends with one of the given suffixes, it dispatches
 * QKEVT_GLOBAL_FileScanAdd through the registry. When the scan ends it dispatches
 * QKEVT_GLOBAL_FileScanFinish and unregisters itself from ScanListenerHub. The begin and publish
 * steps do nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.files.scan.ScanListenerHub;

import app.filedb.FileRecord;
import app.filescan2.ScanListener;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

class FileScanCallback implements ScanListener {
    
    final JSONArray fileSuffixes;
    
    FileScanCallback(JSApisCloudDriveHandler jsApisCloudDriveHandler,
                     JSONArray fileSuffixes) {
        this.fileSuffixes = fileSuffixes;
    }
    
    @Override
    public void begin() {
    
    }
    
    @Override
    public boolean accept(boolean b, List<FileRecord> list) {
        // i counts one hit per matching suffix per file. Only whether it is above zero matters, so
        // each call to accept fires at most one add event.
        int i = 0;
        for (FileRecord record : list) {
            if (TextUtils.isEmpty(record.getFilePath())) continue;
            File f = new File(record.getFilePath());
            // Records with empty paths, directories and files with empty names are skipped before
            // any suffix test.
            if (f.isDirectory() || TextUtils.isEmpty(f.getName())) continue;
            for (int j = 0; j < fileSuffixes.length(); j++) {
                if (f.getName().toLowerCase().endsWith(fileSuffixes.optString(j))) {
                    i = i + 1;
                }
            }
        }
        if (i > 0) {
            FlutterViewRegistry.getInstance().dispatchJsEvent("QKEVT_GLOBAL_FileScanAdd", "");
        }
        return true;
    }
    
    @Override
    public void publish(List<FileRecord> list) {
    
    }
    
    @Override
    public void end() {
        FlutterViewRegistry.getInstance().dispatchJsEvent("QKEVT_GLOBAL_FileScanFinish", "");
        // Removing itself here means one instance serves a single scan. Another scan needs a new
        // listener registered.
        ScanListenerHub.getInstance().removeListener(this);
    }
}
