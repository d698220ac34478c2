// Stand-in for the maker's log SDK (not taken from any registry): no per-tag levels are configured, so every tag
// logs at level L (all).
package com.taobao.tao.log;

public class LogAdapterImpl implements LogAdapter {
    public LogLevel getLogLevel(String tag) {
        return LogLevel.L;
    }
}
