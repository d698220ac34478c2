/*
 * Android service that returns the download manager singleton as its binder and asks to be
 * restarted after being killed. onCreate runs the initialize hook only while a static flag is
 * unset, then calls FileDownloadManager.init, so getInstance in onBind finds the instance without
 * blocking.
 */
package com.uc.framework.fileupdown.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FileDownloadService extends Service {


    private static boolean initialized = false;

    protected void initialize(Context context){
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Blocks if init has not run yet. onCreate calls init before any bind is served, so this
        // call does not wait.
        return FileDownloadManager.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (this) {
            if (!initialized) {
                initialize(getApplicationContext());
                initialized = true;
            }
        }

        //make sure initialized
        FileDownloadManager.init(getApplicationContext());
    }
}
