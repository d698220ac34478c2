/*
 * HandlerThread that starts itself in the constructor, so its Handler is ready at once; quit drops
 * queued messages and callbacks before stopping the looper.
 */
package com.uc.quark;

import android.os.Handler;
import android.os.HandlerThread;

public class QuarkDownloadThread extends HandlerThread {
    private Handler handler;


    public QuarkDownloadThread(String name, int priority) {
        super(name, priority);
        start();
        handler = new Handler(getLooper());
    }


    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean quit() {
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        return super.quit();
    }
}
