// Stand-in for the maker's Xiaomi push glue (not taken from any registry): a plain stand-in; no vendor push service
// is present, so starting and enabling do nothing.
package com.uc.xiaomipush.shell;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.uc.pushbase.PushInitializer;

public class MiPush extends PushInitializer {
    public MiPush() {
        super(null);
    }

    @Override
    public void start(Application application, boolean isDebug) {
        Log.i("MiPush", "no vendor push service; not started");
    }

    @Override
    public void enablePush(Context context, boolean enable) {
    }
}
