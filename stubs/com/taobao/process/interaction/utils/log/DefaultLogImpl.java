// Stand-in for the maker's process-interaction library (not taken from any registry): its default error logger, the
// class that app.ipc.IpcLogger's DefaultImpl names; it writes to Logcat.
package com.taobao.process.interaction.utils.log;

import android.util.Log;

import app.ipc.IpcLogger;

public class DefaultLogImpl implements IpcLogger {

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
