/*
 * Logging sink with one method per level, verbose through error, each taking a tag and message.
 */
package com.evvevel.interact.framework.adapter.http;

public interface IULiveLog {

    void v(String tag, String log);

    void d(String tag, String log);

    void i(String tag, String log);

    void w(String tag, String log);

    void e(String tag, String log);
}
