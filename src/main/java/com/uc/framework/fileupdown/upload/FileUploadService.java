package com.uc.framework.fileupdown.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Host service for the upload manager. Binding returns the shared UploadManagerImpl binder, so
 * every client talks to one instance.
 */
public class FileUploadService extends Service {
    private static boolean initialized = false;


    /**
     * Runs once per process, when the first service instance is created.
     *
     * @param context the application context.
     */
    protected void initialize(Context context) {
    }

    /**
     * Handles the specified Intent. Subclasses should override this method to
     * handle any intents they {@link #onStartCommand(android.content.Intent, int, int) receive}.
     *
     * @param intent The Intent.
     */
    protected void handleIntent(Intent intent) {
    }


    @Override
    public IBinder onBind(Intent intent) {
        return UploadManagerImpl.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The flag is static but the lock is this instance, so the guard relies on onCreate
        // running on the main thread.
        synchronized (this) {
            if (!initialized) {
                initialize(getApplicationContext());
                initialized = true;
            }
        }
        // This runs on every onCreate, not only the first, so UploadManagerImpl.init must tolerate
        // repeated calls.
        UploadManagerImpl.init(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // Sticky, so the system recreates the service after killing it. handleIntent may then
        // receive a null intent.
        return START_STICKY;
    }
}
