/*
 * Default ILog that passes each call straight to android.util.Log at the matching level and
 * returns its result. PlayerLog installs it in its static initializer, so logging works before any
 * custom logger is set.
 */
package com.norveza.controller.player.utils.log;

import android.util.Log;

public class LogImpl implements ILog {

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable e) {
        return Log.d(tag, msg, e);
    }

    @Override
    public int e(String tag, String msg, Throwable e) {
        return Log.e(tag, msg, e);
    }

    @Override
    public int i(String tag, String msg, Throwable e) {
        return Log.i(tag, msg, e);
    }

    @Override
    public int v(String tag, String msg, Throwable e) {
        return Log.v(tag, msg, e);
    }

    @Override
    public int w(String tag, Throwable e) {
        // This warn form takes only a tag and a throwable, so it logs the exception with no
        // message text.
        return Log.w(tag, e);
    }

    @Override
    public int w(String tag, String msg, Throwable e) {
        return Log.w(tag, msg, e);
    }
}
