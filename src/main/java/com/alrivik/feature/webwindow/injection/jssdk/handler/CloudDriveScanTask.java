/*
 * Runnable that, when run, registers a FileScanCallback with the shared scan listener hub. The
 * callback is bound to this drive handler and the given file list, so scan results go back to that
 * handler.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.files.scan.ScanListenerHub;

import org.json.JSONArray;

public final class CloudDriveScanTask implements Runnable {

    public final JSApisCloudDriveHandler driveHandler;
    public final JSONArray files;

    public CloudDriveScanTask(JSApisCloudDriveHandler handler, JSONArray files) {
        this.driveHandler = handler;
        this.files = files;
    }

    @Override
    public final void run() {
        JSApisCloudDriveHandler it = driveHandler;
        JSONArray files = this.files;

        ScanListenerHub.getInstance().addListener(new FileScanCallback(it, files));
    }
}
