// Stand-in for the embedded web engine SDK (not served by any registry): the named kind of an engine statistic.
package com.uc.webview.internal.stats;

public class StatType {
    private final String mName;

    public StatType() {
        this("");
    }

    public StatType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
