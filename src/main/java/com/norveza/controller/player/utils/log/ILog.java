/*
 * Pluggable logging contract with debug, error, info, verbose and warn levels, each optionally
 * taking a Throwable. PlayerLog forwards its calls to a single instance.
 */
package com.norveza.controller.player.utils.log;

public interface ILog {

    int d(String tag, String msg);

    int e(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, Throwable tr);

    int w(String tag, String msg, Throwable tr);
}
