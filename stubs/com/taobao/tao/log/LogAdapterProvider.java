// Stand-in for the maker's log SDK (not taken from any registry): the shared adapter.
package com.taobao.tao.log;

public class LogAdapterProvider {
    private static final LogAdapter ADAPTER = new LogAdapterImpl();

    public static LogAdapter getAdapter() {
        return ADAPTER;
    }
}
