package com.alrivik.main;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.context2.AppContextHolder;

/**
 * Run some seconds after launch: prepares the app's download directory and binds the system download
 * service, so the first download does not pay for either.
 */
public final class DownloadManagerProvider implements Runnable {
    @Override
    public void run() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
