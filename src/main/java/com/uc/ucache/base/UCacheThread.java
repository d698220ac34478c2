/*
 * Background thread with its own message loop, plus a handler bound to that loop for posting work.
 */
package com.uc.ucache.base;

import android.os.Handler;
import android.os.HandlerThread;

public class UCacheThread extends HandlerThread {

    private Handler handler;

    public UCacheThread(String name) {
        super(name);
        // start must come first, because getLooper waits for the loop and returns null on an
        // unstarted thread.
        start();
        this.handler = new Handler(getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean quit() {
        if(handler != null) {
            // Drops every pending message before the loop stops.
            handler.removeCallbacksAndMessages(null);
        }
        return super.quit();
    }
}
